/*
 * Wraps an HttpConnection so the response code, input stream and close calls throw the unchecked
 * WrappedIoException in place of IOException, and callers need no checked handling.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.HttpConnection;

public final class HttpConnWrapper {
  /**
   * Public, so callers can also use the connection directly, where IOException stays checked.
   */
  public final HttpConnection connection;

  public final int getResponseCode() {
    try {
      return this.connection.getResponseCode();
    } catch (IOException e) {
      throw new WrappedIoException(e);
    }
  }

  public final InputStream openStream() {
    try {
      return this.connection.openInputStream();
    } catch (IOException e) {
      throw new WrappedIoException(e);
    }
  }

  public final void closeConnection() {
    try {
      this.connection.close();
    } catch (IOException e) {
      throw new WrappedIoException(e);
    }
  }

  public HttpConnWrapper(HttpConnection connection) {
    this.connection = connection;
  }
}
