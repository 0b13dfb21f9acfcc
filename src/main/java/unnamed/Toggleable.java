package unnamed;

/**
 * What the screen offers: pointer input, its size class, zoom buttons and a scale.
 */
public interface Toggleable
{
	boolean hasPointer();
	int getSizeClass();
	boolean hasZoomButtons();
	int getScale();
}
