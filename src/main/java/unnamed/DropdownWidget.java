package unnamed;

import javax.microedition.lcdui.Graphics;

public class DropdownWidget extends Overlay {

	protected final int padding = margin;

	ListItem model;

	Viewport context;

	Host itemRenderer;

	private final TextWrapper[] lists = { new TextWrapper(), new TextWrapper() };

	private int listHeight;

	int contentHeight;

	private int extraHeight;

	private int totalHeight;

	private int iconBottom;

	private int cachedHeight;

	private int cachedWidth;

	private int cachedExtraHeight;

	private ListItem cachedModel;

	private long cachedTime;

	private boolean cachedOpen;

	public DropdownWidget() {
		super(Services.getMetrics());
	}

	/**
	 * A null model drops the renderer and calls onReset, and draw then draws nothing.
	 */
	public final void setModel(final ListItem model, final Viewport context) {
		this.model = model;
		this.context = context;
		if (model != null) {
			itemRenderer = model.getPeer();
			onAttach(itemRenderer.createInfoList(model));
		} else {
			this.itemRenderer = null;
			onReset();
		}
	}

	public final void draw(final Canvas2D canvas) {
		if (model == null)
			return;

		final int width = canvas.getWidth();
		int y;
		final int x = margin;
		int w;
		final int textX = padding + iconSize + margin;
		final int maxLineWidth = width - 2 * padding - iconSize - margin;
		canvas.setFont(metrics.subtitleStyle);
		extraHeight = measureExtraHeight(canvas, metrics);
		canvas.setFont(metrics.subtitleStyle);
		int lineSpacing = canvas.getFontHeight() / 4;

		// This timestamp lets the cached layout expire after 800 ms even when nothing else
		// changed.
		final long now = System.currentTimeMillis();
		final int availableHeight = canvas.getHeight() - extraHeight - buttonSize - spacing;
		// Only redo the layout when its inputs changed or the cached layout has aged
		if (availableHeight != cachedHeight || maxLineWidth != cachedWidth || extraHeight != cachedExtraHeight
												|| model != cachedModel
												|| now - cachedTime >= 800
												|| this.isExpanded() != cachedOpen) {
			// Both wrapped lists are emptied. listHeight starts at lineSpacing as a top gap, e.g.
			// 4 for a 16-pixel font.
			for (cachedHeight = availableHeight, cachedWidth = maxLineWidth, cachedExtraHeight = extraHeight, cachedTime = now, cachedModel = model, cachedOpen = this
					.isExpanded(), listHeight = lineSpacing, w = 0; w < lists.length; w++)
				lists[w].lines.reset();
			// Continue pairwise line layout until we reach available height or all pairs
			// have been processed
			for (w = 0; w < lists.length; w++) {
				final TextWrapper list = lists[w];
				String text = null;
				final Caption caption;
				if ((caption = model.getCaption()) != null)
					text = w == 0 ? caption.title : caption.subtitle;
				if (text != null) {
					final int maxRows;
					if (w == 0) {
						canvas.setFont(metrics.titleStyle);
						// Title rows are 1 when collapsed, 3 when expanded, and 2 when expanded on
						// a touch canvas. Subtitle rows are 2 or 20.
						maxRows = isExpanded() ? (canvas.isLandscape()) ? 2 : 3 : 1;
					} else {
						canvas.setFont(metrics.subtitleStyle);
						maxRows = isExpanded() ? 20 : 2;
					}
					final int rowHeight = canvas.getFontHeight() + lineSpacing;
					// The row count is also capped by how many rows still fit below what earlier
					// lists used.
					final int totalRows = Math.min(maxRows, (availableHeight - listHeight) / rowHeight);
					int currentTextOffset = 0;
					int advance;
					// The last allowed row gets ".." passed to fitLine. A return of 0 ends the
					// text.
					while (list.lines.count < totalRows
							&& listHeight + rowHeight <= availableHeight // Can adding another line exceed
																																	   // bounds?
							&&
							// Wrap the text into one line for each row
							(advance = list.fitLine(canvas, text, currentTextOffset, maxLineWidth, (list.lines.count + 1 == totalRows) ? ".."
							: null)) > 0) {
						currentTextOffset += advance;
						listHeight += rowHeight;
					}
				}
			}
		}
		// Content keeps at least theme + 3 * margin of height even when there is no text.
		contentHeight = Math.max(listHeight, iconSize + 3 * margin);
		totalHeight = contentHeight + extraHeight;

		final int alpha = (isExpanded() ? metrics.alphaHigh : metrics.alphaMid);
		canvas.setColor(metrics.surfaceColor);
		final float fade = alpha / (isExpanded() ? 3.0F : 2.0F);
		final float fadeStep = fade / totalHeight;
		float rowAlpha = alpha;
		int row;
		// This fills one-pixel rows from bottom to top and lowers the opacity by fade in total.
		// Closed, an opacity of 184 gives fade 92, so the rows run from 184 down to about 92.
		for (row = totalHeight - 1; row >= 0;
				rowAlpha -= fadeStep, row--) {
			canvas.setOpacity((int) (rowAlpha + .5f));
			canvas.fillRect(0, row, width, 1);
		}
		canvas.setOpacity(alpha);
		final int alphaStep = alpha / 6;
		w = 0;
		// Six rows are drawn under the body, each inset by w on both sides and each fainter by
		// alphaStep. w runs 0, 0, 1, 2, 4, 6.
		for (row = 0; row < 6; row++) {
			w += (row / 2);
			canvas.reduceOpacity(alphaStep);
			canvas.fillRect(w, totalHeight + row, width - (w << 1), 1);
		}

		canvas.resetOpacity();
		// Draw the text in any title/text lines that have height and text in them
		int posY = lineSpacing;
		TextWrapper list;
		for (w = 0; w < lists.length; w++)
			if ((list = lists[w]).lines.count > 0) {
				canvas.setFont((w == 0) ? metrics.titleStyle : metrics.subtitleStyle);
				for (y = 0; y < list.lines.count; y++) {
					String lineOfText = list.getLine(y);
					canvas.drawShadowedText(lineOfText, textX, posY, Graphics.TOP | Graphics.LEFT, metrics.highlight, metrics.surfaceColor);
					posY += (canvas.getFontHeight() + lineSpacing);
				}
			}

		// isOnIcon reads iconBottom, which stays 0 until the first paint.
		y = iconBottom = x + iconSize;
		if (isIconHighlighted()) {
			setItemColor(canvas);
			canvas.fillOval(x + 1, x + 1, iconSize - 2, iconSize - 2);
		}
		itemRenderer.drawPoint(canvas, model, iconSize);
		canvas.drawCurrentImage(x, y, Graphics.BOTTOM | Graphics.LEFT);
		// On non touch devices draw the up/down indicator
		if (!Services.hasPointer()) {
			final String path = new StringBuffer().append(metrics.imageDir).append("/items/dropdown/16/").append(
					isExpanded() ? "Up" : "Down").append(".png").toString();
			canvas.drawImage(path, isExpanded() ? x : 0, totalHeight + 2, Graphics.BOTTOM | Graphics.LEFT, true);
		}
		drawOverlay(canvas, metrics);
		// dropdownHeight only grows and is never lowered below an earlier value.
		canvas.dropdownHeight = Math.max(totalHeight, canvas.dropdownHeight);
	}

	public final Selectable findTarget(final PointerEvent event) {
		if (model != null)
			return findItem(event);
		// Without a model, the lookup resets state and finds nothing.
		onReset();
		return null;
	}

	protected void onAttach(final IndexedSource peer) {
	}

	protected void onReset() {
	}

	protected boolean isIconHighlighted() {
		return false;
	}

	protected void drawOverlay(final Canvas2D g, final Metrics metrics) {
	}

	protected Selectable findItem(final PointerEvent event) {
		return null;
	}

	protected final boolean isOnIcon(final PointerEvent event) {
		// A hit needs x left of size, and y either above size or at most 16 pixels below iconBottom.
		if (event.x < buttonSize && (event.y < buttonSize || event.y <= (iconBottom + 16)))
			return true;
		return false;
	}

	protected boolean isExpanded() {
		return false;
	}

	protected final void setItemColor(final Canvas2D g) {
		itemRenderer.drawLabel(g, model);
	}

	protected int measureExtraHeight(final Canvas2D g, final Metrics metrics) {
		return 0;
	}
}
