package unnamed;

/**
 * Holds one value, with a string membership test and clear.
 */
public interface Cache {
    Object getValue();

    boolean contains(String url);

    void clear();
}
