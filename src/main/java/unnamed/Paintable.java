package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Receives a MapCanvas's paint, key, pointer and size callbacks.
 */
public interface Paintable
{
	void paint(Graphics g);
	boolean isKeyHeld(int gameAction);
	boolean handleKeyCombo(int keyCode, int gameAction, int repeatCount);
	boolean isPointInside(int keyCode, int gameAction);
	boolean isCellVisible(int x, int y);
	boolean intersectsRect(int x, int y, int deltaX, int deltaY);
	boolean containsCell(int x, int y);
	void refresh();
}
