/*
 * Unchecked exception raised when a match notification lacks a match or any recipient address.
 */
package ch.elletix.nffl.backend.notification;

public class NotificationException extends RuntimeException {

    public NotificationException(String message) {
        super(message);
    }
}
