/*
 * Unchecked wrapper for I/O failures raised while handling an HTTP error response.
 */
package ch.elletix.nffl.safvclient;

public class SafvClientException extends RuntimeException {

    public SafvClientException(Throwable cause) {
        super(cause);
    }
}
