package unnamed;

/**
 * An element input handling can target; its flags decide selection, clicking and focus.
 */
public
interface Selectable {

	public boolean isSelectable();

	public Caption getModel();

	public boolean isClickable();

	public boolean isFocusable();
}
