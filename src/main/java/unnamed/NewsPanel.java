/*
 * A panel drawn onto another view's canvas that slides or fades as a stepped animation moves. draw
 * redoes layout when the canvas size changes, then moves to the panel's position and draws the
 * tiled background and the overlay at the current opacity. The SteppedSelector callbacks onReset,
 * onStep and onUpdate drive updateScroll, which derives scrollOffset, opacity and image index from
 * animation and position. Subclasses supply layout, overlay, hit targets and selection reaction.
 */
package unnamed;

public
class NewsPanel extends SteppedSelector implements HostView {

	public NewsPanel(Metrics metrics, int mode) {
		this.metrics = metrics;
		variant = mode;
		offsetX = 0;
		offsetY = 0;
		width = 96;
		height = 48;
	}

	/**
	 * onSelectionChanged runs only on opening, not on closing.
	 */
	public final boolean toggleOpen() {
		open = !open;
		if (open)
			onSelectionChanged();
		return open;
	}

	public final void show() {
		if (open == false) {
			open = true;
			onSelectionChanged();
		}
	}

	protected final int getDrawX() {
		return offsetX + scrollOffset;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	public final boolean isLandscape() {
		return height < width;
	}

	/**
	 * A panel has no surface of its own to repaint; its layer's view does that.
	 */
	public final void repaint() {
	}

	public final void repaint(int x, int y, int w, int h) {
	}

	public final boolean isShowing() {
		// A closed panel still counts as showing while needsTicks reports animation work.
		return open || needsTicks();
	}

	public final boolean acceptsInput() {
		return open;
	}

	public final void draw(Canvas2D canvas) {
		painted = true;
		boolean resized = false;
		if (cachedWidth != canvas.getWidth() || cachedHeight != canvas.getHeight()) {
			cachedWidth = canvas.getWidth();
			cachedHeight = canvas.getHeight();
			resized = true;
		}
		// Layout is recomputed only when the canvas size changes, unless needsLayout forces it on
		// every paint.
		if (resized || needsLayout()) {
			updateLayout ( canvas );
			updateScroll();
		}
		int alpha = opacity;
		if (alpha > 0) {
			int x = getDrawX();
			int y = offsetY;
			canvas.translateGraphics(x, y);
			canvas.setSize(width, height);
			drawBackground ( canvas );
			// Converts the percentage to the 0 to 255 range: 50 becomes 127.
			alpha = (alpha * 255) / 100;
			canvas.setOpacity(alpha);
			drawOverlay(canvas);
			canvas.resetSize();
			canvas.translateGraphics(-x, -y);
		}
	}

	public final Selectable findTarget(PointerEvent event) {
		// Before the first paint, non-pointer events find no target; pointer events always reach
		// createTarget.
		if ( painted == false && event.isPointer() == false) {
			return null;
		}
		return createTarget(event);
	}

	private int getBorderSize() {
		if (variant == 2)
			return metrics.radius;
		else
			return metrics.borderInset;
	}

	/**
	 * Mode 1 slides left in proportion: width 96, position 2, maxPosition 4 gives scrollOffset
	 * -48. Mode 2 fades: position 2, maxPosition 4 gives opacity 100 - 200/5 = 60, and index 2
	 * picks the background image. Any other mode resets offset, opacity and index.
	 */
	private void updateScroll() {
		if (animation == 1) {
			scrollOffset = -(width * position / maxPosition);
		} else {
			scrollOffset = 0;
		}
		if (animation == 2) {
			index = position;
			opacity = Math.max(0, 100 - index * 100 / (maxPosition + 1));
			return;
		} else {
			opacity = 100;
			index = 0;
		}
	}

	protected final void onReset() {
		scrollOffset = 0;
		opacity = 100;
		index = 0;
	}

	protected final void onStep() {
		updateScroll();
	}

	protected final void onUpdate(ScheduledTask task) {
		// The repaint covers from x 0 to the right edge of whichever offset, old or new, lies
		// further right, plus the border, and adds the border above and below. With offsetX 0,
		// width 96, border 4, and offsets 0 then -24, the width is 100. Nothing is repainted when
		// that edge is not past 0.
		int x = scrollOffset;
		updateScroll();
		x = Math.max(x, scrollOffset);
		x = offsetX + width + getBorderSize() + Math.max ( scrollOffset, x);
		if ( x > 0 ) {
			task.target.repaint(0, offsetY - getBorderSize(), x, height + 2 * getBorderSize());
		}
	}

	protected void onSelectionChanged() {
	}

	protected boolean needsLayout() {
		return false;
	}

	protected boolean updateLayout(Canvas2D canvas) {
		return false;
	}

	protected void drawBackground(Canvas2D canvas) {
		// Variant 2 uses a numbered border image series selected by index; other variants ask
		// metrics.bubbleImagePath. Only the inset differs between variants.
		String path;
		if (variant == 2)
			path = new StringBuffer()
				.append(metrics.imageDir)
				.append("/border/news/")
				.append(metrics.borderTileSize)
				.append("/dialog-tal")
				.append(index)
				.append(".png")
				.toString();
		else
			path = metrics.bubbleImagePath(index, false);
		int tileSize;
		int inset;
		int border;
		if (variant == 2)
			tileSize = metrics.borderTileSize;
		else
			tileSize = metrics.borderTileSize;
		inset = getBorderSize();
		if (variant == 2)
			border = metrics.borderWidth;
		else
			border = metrics.borderWidth;
		canvas.drawTiledImage(path, tileSize, inset, border, 0, 0, width, height);
	}

	protected void drawOverlay(Canvas2D canvas) {
	}

	protected Selectable createTarget(PointerEvent event) {
		return null;
	}

	public boolean open;
	private boolean painted;
	private int variant;
	private int cachedWidth;
	private int cachedHeight;
	public int offsetX;
	public int offsetY;
	public int width;
	public int height;
	private int index;
	protected final Metrics metrics;
	private int scrollOffset;
	private int opacity;
}
