/*
 * Supplies what a renderer needs to draw markers: a title, an icon directory, and hooks that set a
 * canvas's marker color or icon for a Key.
 */
package unnamed;

public interface Renderable {

	public String getTitle();

	public String getIconDir();

	public void setMarkerColor(Canvas2D canvas, Key key);

	public void setMarkerIcon(Canvas2D canvas, Key key, boolean selected, int tier, int size);
}
