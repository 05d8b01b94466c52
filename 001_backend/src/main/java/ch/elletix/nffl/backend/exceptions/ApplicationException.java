package ch.elletix.nffl.backend.exceptions;

/**
 * Generic extension of a RuntimeException to throw controlled exceptions from the application.
 */
public class ApplicationException extends RuntimeException {

    /**
     * Exception thrown when there is an application error.
     *
     * @param message Message describing the error.
     */
    public ApplicationException(String message) {
        // Unchecked, so service code can throw it without declaring it in signatures.
        super(message);
    }
}
