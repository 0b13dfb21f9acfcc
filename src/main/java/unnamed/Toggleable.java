package unnamed;

/**
 * Something that can be switched on or off and has a priority.
 */
public interface Toggleable
{
	boolean hasPointer();
	int getSizeClass();
	boolean hasZoomButtons();
	int getScale();
}
