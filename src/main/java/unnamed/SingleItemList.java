/*
 * Presents one object through the IndexedSource interface, so code expecting indexed lists can
 * read it.
 */
package unnamed;

/**
 * A list of exactly one item.
 */
public final class SingleItemList implements IndexedSource {
	private final Object item;

	public SingleItemList(Object item) {
		this.item = item;
	}

	public final int size() {
		return 1;
	}

	public final Object getItem(int index) {
		// Any other index, negative or past the end, gives null instead of throwing.
		return index == 0 ? item : null;
	}
}
