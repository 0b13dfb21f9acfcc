package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Something drawn on a Graphics that answers key, point and area queries.
 */
public interface Paintable
{
	void paint(Graphics g);
	boolean isKeyHeld(int keyCode);
	boolean handleKeyCombo(int keyCode, int x, int y);
	boolean isPointInside(int x, int y);
	boolean isCellVisible(int c, int r);
	boolean intersectsRect(int x, int y, int w, int h);
	boolean containsCell(int c, int r);
	void refresh();
}
