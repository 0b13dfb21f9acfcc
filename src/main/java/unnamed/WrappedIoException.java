/*
 * An unchecked exception that keeps another throwable and prints that throwable's stack trace
 * after its own, behind a "Caused by: " line.
 */
package unnamed;

public final class WrappedIoException extends RuntimeException {
  private final Throwable cause;

  public WrappedIoException(Throwable cause) {
    super(cause.getMessage());
    this.cause = cause;
  }

  public final void printStackTrace() {
    super.printStackTrace();
    if (this.cause != null) {
      System.err.print("Caused by: ");
      this.cause.printStackTrace();
    }
  }
}
