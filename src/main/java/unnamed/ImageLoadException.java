/*
 * Unchecked exception that carries only the message of its cause, not the cause.
 */
package unnamed;

public final class ImageLoadException extends RuntimeException {

    public ImageLoadException(Throwable cause) {

        super(cause.getMessage());
    }
}
