package unnamed;

/**
 * Sequence of cells; callers check hasNext before next.
 */
public interface Cursor {
    int size();

    void enableWrapping();

    boolean moveNext();

    boolean movePrevious();

    int position();

    Selectable current();
}
