/*
 * A notification target, with a display name and a list of email addresses.
 */
package ch.elletix.nffl.backend.notification;

import java.util.List;

public interface NotificationReceiver {

    List<String> getEmails();
    String getName();
}
