/*
 * Contract for sending admin messages and match notifications; EmailNotifier implements it by
 * mail.
 */
package ch.elletix.nffl.backend.notification;

import ch.elletix.nffl.backend.domain.Match;

import java.util.List;

public interface Notifier {

    void sendAdminNotification(String title, String text);
    void sendMatchNotification(List<NotificationReceiver> receivers, Match match);
}
