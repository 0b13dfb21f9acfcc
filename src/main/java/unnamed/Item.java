package unnamed;

/**
 * A selectable entry with a label: pressing selects it and releasing clears it, as with Command2.
 */
public abstract class Item implements Selectable {
	public Caption caption;
	public boolean pressed;

	public final boolean isPressed() {
		return pressed;
	}

	public final Caption getCaption() {
		return caption;
	}

	/**
	 * Presses the item, so this always returns true.
	 */
	public final boolean press() {
		pressed = true;
		return isPressed();
	}

	/**
	 * Releases the item, so this always returns false.
	 */
	public final boolean release() {
		pressed = false;
		return isPressed();
	}
}
