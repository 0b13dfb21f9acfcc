/*
 * Abstract drawing surface: subclasses supply text measuring, sizing, origin offsets, font, color,
 * opacity, stroke, image and shape primitives, and the two final helpers are built only from those
 * primitives. Drawing state such as color, font, stroke and opacity is set first and then used by
 * later draw calls, since those calls take no color or font of their own. The public fields
 * dropdownHeight and hideGadgets can be set by any holder; MenuPanel sets hideGadgets.
 */
package unnamed;

public abstract class Canvas2D implements HostView {

	public int dropdownHeight;
	public boolean hideGadgets;

	public abstract int getFontHeight();

	public abstract int stringWidth(String text);

	public abstract int measureText(String text, int offset, int length);

	public abstract void resetSize();

	public abstract void setSize(int width, int height);

	public abstract void translateGraphics(int x, int y);

	public abstract void addOffset(int x, int y);

	public abstract int getOffsetX();

	public abstract int getOffsetY();

	public abstract void setFont(String fontKey);

	public abstract void setFontFitting(String fontKey, int maxHeight);

	public abstract void setColor(int rgb);

	public abstract void setBlendedColor(int color, int other);

	public abstract void darkenColor(int amount);

	public abstract int getOpacity();

	public abstract void setOpacity(int opacity);

	public abstract void reduceOpacity(int amount);

	public abstract void resetOpacity();

	public abstract void setImage(String url);

	public abstract void drawCurrentImage(int x, int y, int anchor);

	public abstract Object drawImage(Object imageOrUrl, int x, int y, int anchor, boolean cache);

	public abstract int imageHeight(Object imageOrUrl);

	public abstract void drawImageSlice(String imageKey, int sourceX, int sourceY, int sourceWidth, int sourceHeight, int targetX, int targetY);

	public abstract void drawString(String text, int x, int y, int anchor);

	public abstract void setStrokeStyle(String borderStyle);

	public abstract void resetStrokeStyle();

	public abstract void drawLine(int x1, int y1, int x2, int y2);

	public abstract void drawRect(int x, int y, int width, int height);

	public abstract void fillClip();

	public abstract void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight);

	public abstract void fillRect(int x, int y, int width, int height);

	public abstract void fillOval(int x, int y, int width, int height);

	/**
	 * The shadow copy is drawn one pixel down and right before the main copy, so the main text
	 * covers it; afterwards the current color is left at color, not at shadowColor.
	 */
	public final void drawShadowedText(String text, int x, int y, int align, int color, int shadowColor) {
		setColor(shadowColor);
		drawString(text, x + 1, y + 1, align);
		setColor(color);
		drawString(text, x, y, align);
	}

	// Fills the area with slices of a square tile: corners and edges keep the border, the inside repeats the interior.
	public final void drawTiledImage(String imageKey, int tileSize, int inset, int border, int left,
				int top, int width, int height) {
		// slice is the height or width of a first piece taken from the tile's leading edge, and
		// interior is the middle band that repeats between the borders.
		int slice = tileSize - border;
		int interior = tileSize - (border << 1);
		int bottom = top + height - 1;
		// The limit is clamped to top so the first piece never gets a negative height, and that
		// piece is cut short where the last piece must begin.
		int limitBottom = Math.max(top, bottom + inset - border);
		int right = left + width - 1;
		int limitRight = Math.max(left, right + inset - border);
		int sliceHeight;
		// Example with tileSize 24, border 8, inset 8 over a 40 by 40 area at 0,0: rows start at
		// -8 (tile rows 0 to 15), then at 8, 16 and 24 (tile rows 8 to 15), then at 32 with 16
		// rows from tile row 8, ending at 47, which is bottom plus inset.
		for (int cellY = top - inset; cellY < bottom + inset; cellY += sliceHeight) {
			int srcY;
			if (cellY < top) {
				srcY = 0;
				sliceHeight = Math.min(slice, (limitBottom - cellY) + 1);
			}
			else if (cellY + interior < limitBottom) {
				srcY = border;
				sliceHeight = interior;
			}
			else {
				// The last piece is sized to end exactly at bottom + inset and is cut from the
				// tile's lower end, so the bottom border always closes the area.
				sliceHeight = (bottom + inset - cellY) + 1;
				srcY = tileSize - sliceHeight;
			}
			int sliceWidth;
			for (int cellX = left - inset; cellX < right + inset; cellX += sliceWidth) {
				int srcX;
				if (cellX < left) {
					srcX = 0;
					sliceWidth = Math.min(slice, (limitRight - cellX) + 1);
				}
				else if (cellX + interior < limitRight) {
					srcX = border;
					sliceWidth = interior;
				}
				else {
					sliceWidth = (right + inset - cellX) + 1;
					srcX = tileSize - sliceWidth;
				}
				drawImageSlice(imageKey, srcX, srcY, sliceWidth, sliceHeight, cellX, cellY);
			}
		}
	}


}
