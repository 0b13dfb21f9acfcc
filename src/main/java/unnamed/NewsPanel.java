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
	 * onSelectionChanged fires only on the transition to selected.
	 */
	public final boolean toggleSelected() {
		selected2 = !selected2;
		if (selected2)
			onSelectionChanged();
		return selected2;
	}

	public final void select() {
		if (selected2 == false) {
			selected2 = true;
			onSelectionChanged();
		}
	}

	/**
	 * Horizontal draw position: offsetX shifted by the current scroll offset.
	 */
	protected final int getScrollY() {
		return offsetX + scrollOffset;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	/**
	 * True for landscape geometry, where height is smaller than width.
	 */
	public final boolean hasTouch() {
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
		return selected2 || isInteractive();
	}

	public final boolean acceptsKeys() {
		return selected2;
	}

	public final void paint2(Canvas2D canvas) {
		// Once set, this is never cleared, so after the first paint findTarget accepts non-pointer
		// events too.
		needsRefresh = true;
		boolean flag = false;
		if (cachedWidth != canvas.getWidth() || cachedHeight != canvas.getHeight()) {
			cachedWidth = canvas.getWidth();
			cachedHeight = canvas.getHeight();
			flag = true;
		}
		// Layout is recomputed only when the canvas size changes, unless isExpandable forces it on
		// every paint.
		if (flag || isExpandable()) {
			shouldRedraw ( canvas );
			updateScroll();
		}
		int i = opacity;
		// Nothing is drawn when fully faded (opacity 0).
		if (i > 0) {
			int j = getScrollY();
			int k = offsetY;
			canvas.setClip(j, k);
			canvas.translate(width, height);
			drawBackground ( canvas );
			// Opacity is a percentage scaled to 0-255. For example, 40 becomes 102.
			i = (i * 255) / 100;
			canvas.setStrokeWidth(i);
			drawOverlay(canvas);
			canvas.resetClip();
			canvas.setClip(-j, -k);
		}
	}

	public final Selectable findTarget(PointerEvent event) {
		if ( needsRefresh == false && event.hasModifiers() == false) {
			return null;
		}
		return createTarget(event);
	}

	private int getBorderSize() {
		if (variant == 2)
			return metrics.radius;
		else
			return metrics.shadowSize;
	}

	/**
	 * In mode 1 the panel slides left in proportion to position/maxPosition, so maxPosition must
	 * be nonzero. For example, width 96, position 1, maxPosition 4 gives -24. In mode 2 it fades:
	 * position 1, maxPosition 4 gives 100 - 100/5 = 80, clamped at 0.
	 */
	private void updateScroll() {
		if (selected == 1) {
			int i = position;
			int j = width * i;
			int k = maxPosition;
			int l = j / k;
			scrollOffset = -l;
		} else {
			scrollOffset = 0;
		}
		if (selected == 2) {
			index = position;
			int i = 100;
			int j = index * 100;
			int k = maxPosition + 1;
			int l = j / k;
			l = i - l;
			i = Math.max(0, l);
			opacity = i;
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

	/**
	 * Repaints the wider of the old and new extents, padded by the border above and below. It
	 * skips the repaint when the right edge is not past 0.
	 */
	protected final void onUpdate(ScheduledTask task) {
		int i = scrollOffset;
		updateScroll();
		i = Math.max(i, scrollOffset);
		i = offsetX + width + getBorderSize() + Math.max ( scrollOffset, i);
		if ( i > 0 ) {
			task.target.repaint(0, offsetY - getBorderSize(), i, height + 2 * getBorderSize());
		}
	}

	protected void onSelectionChanged() {
	}

	protected boolean isExpandable() {
		return false;
	}

	protected boolean shouldRedraw(Canvas2D canvas) {
		return false;
	}

	protected void drawBackground(Canvas2D canvas) {
		String s;
		if (variant == 2)
			s = new StringBuffer()
				.append(metrics.imageDir)
				.append("/border/news/")
				.append(metrics.iconCell)
				.append("/dialog-tal")
				.append(index)
				.append(".png")
				.toString();
		else
			s = metrics.bubbleImagePath(index, false);
		int i;
		int j;
		int k;
		if (variant == 2)
			i = metrics.iconCell;
		else
			i = metrics.iconCell;
		j = getBorderSize();
		if (variant == 2)
			k = metrics.strokeWidth;
		else
			k = metrics.strokeWidth;
		canvas.drawTiledText(s, i, j, k, 0, 0, width, height);
	}

	protected void drawOverlay(Canvas2D canvas) {
	}

	protected Selectable createTarget(PointerEvent event) {
		return null;
	}

	public boolean selected2;
	private boolean needsRefresh;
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
