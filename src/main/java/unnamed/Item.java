package unnamed;

/**
 * A selectable entry with a label: pressing selects it and releasing clears it, as with Command2.
 */
public abstract class Item implements Selectable {
	public Caption caption;
	public boolean selected;

	public final boolean isSelectable() {
		return selected;
	}

	public final Caption getModel() {
		return caption;
	}

	/**
	 * Presses the item, so this always returns true.
	 */
	public final boolean isClickable() {
		selected = true;
		return isSelectable();
	}

	/**
	 * Releases the item, so this always returns false.
	 */
	public final boolean isFocusable() {
		selected = false;
		return isSelectable();
	}
}
