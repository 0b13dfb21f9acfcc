package unnamed;

/**
 * Sequence of cells; callers check moveNext before current.
 */
public interface Cursor {
    int size();

    void enableWrapping();

    boolean moveNext();

    boolean movePrevious();

    int position();

    Selectable current();
}
