package unnamed;

/**
 * Something that can be switched on or off and has a priority.
 */
public interface Toggleable
{
	boolean isEnabled();
	int getPriority();
	boolean hasZoomButtons();
	int getScale();
}
