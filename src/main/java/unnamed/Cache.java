package unnamed;

/**
 * Platform services: the MIDlet, opening a URL on the device, and ending the app.
 */
public interface Cache {
    Object getMidlet();

    boolean openUrl(String url);

    void exit();
}
