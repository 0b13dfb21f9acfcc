/*
 * Draws through a MIDP Graphics and takes input events; every key and pointer handler returns a
 * boolean, while paint and onSizeChanged return nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Receives a MapCanvas's paint, key, pointer and size callbacks.
 */
public interface Paintable
{
	void paint(Graphics g);
	boolean onKeyPressed(int gameAction);
	boolean onKeyRepeated(int keyCode, int gameAction, int repeatCount);
	boolean onKeyReleased(int keyCode, int gameAction);
	boolean onPointerPressed(int x, int y);
	boolean onPointerDragged(int x, int y, int deltaX, int deltaY);
	boolean onPointerReleased(int x, int y);
	void onSizeChanged();
}
