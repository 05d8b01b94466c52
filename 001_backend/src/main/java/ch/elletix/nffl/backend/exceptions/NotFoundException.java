package ch.elletix.nffl.backend.exceptions;

/**
 * Extension for ApplicationException signalling that a requested resource was not found
 */
public class NotFoundException extends ApplicationException {

    /**
     * Handlers that catch ApplicationException also catch this, as it is a subclass.
     */
    public NotFoundException(String message) {
        super(message);
    }
}
