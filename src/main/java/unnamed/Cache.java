package unnamed;

/**
 * Holds one value, with a string membership test and clear.
 */
public interface Cache {
    Object getMidlet();

    boolean openUrl(String url);

    void exit();
}
