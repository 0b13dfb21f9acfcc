/*
 * Opens a read-only HTTP GET connection to a URL, asking for timeout exceptions and a closed
 * connection after the reply, and wraps it in an HttpConnWrapper. An IOException while opening is
 * rethrown unchecked as WrappedIoException.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class HttpOpener {

    public static HttpConnWrapper openConnection(String url) {

        try {

            HttpConnection connection = (HttpConnection) Connector.open(url, Connector.READ, true);

            connection.setRequestMethod(HttpConnection.GET);
            connection.setRequestProperty("Connection", "close");

            return new HttpConnWrapper(connection);

        } catch (IOException e) {

            throw new WrappedIoException(e);
        }
    }
}
