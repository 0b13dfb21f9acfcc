package unnamed;

/**
 * Sequence of cells; callers check hasNext before next.
 */
public interface Cursor {
    int size();

    void reset();

    boolean hasNext();

    boolean isClosed();

    int position();

    Selectable next();
}
