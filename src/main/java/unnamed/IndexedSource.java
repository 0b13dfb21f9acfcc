package unnamed;

/**
 * A read-only list: a size and the item at an index.
 */
public interface IndexedSource {

	int size();

	Object getItem(int index);
}
