/*
 * Contract for an item that carries a Caption and can be pressed and released, each call reporting
 * a boolean result.
 */
package unnamed;

public
interface Selectable {

	public boolean isPressed();

	public Caption getCaption();

	public boolean press();

	public boolean release();
}
