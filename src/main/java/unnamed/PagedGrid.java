/*
 * Abstract grid panel that lays the items of an IndexedSource out in rows of columns and turns
 * input into the item to target. A pointer event picks the cell under its coordinates, while key
 * events move a selected row and column that wrap at the edges. The constructor fixes the item
 * count and row count, so later changes to the source are not reflected. onSelectionChanged puts
 * the key selection back on the first cell.
 */
package unnamed;

public abstract class PagedGrid extends NewsPanel {

	protected final IndexedSource items;
	final int inset;
	final int originX;
	final int originY;
	protected final String longestName;
	protected final String longestHint;
	
	protected final int itemCount;
	protected final int columns;
	protected final int rows;
	final int cellStep;
	protected final boolean enabled;
	private int selectedColumn;
	private int selectedRow;
	protected boolean firePressed;
	
	public PagedGrid(Metrics metrics, IndexedSource items, int columns,
						int inset, int originX, int originY) {
		super(metrics, 2);
		this.items = items;
		this.inset = inset;
		this.originX = originX;
		this.originY = originY;
		this.itemCount = items.size();
		this.enabled = true;
		this.columns = columns;
		// Rounds up: 7 items in 3 columns give (7 + 2) / 3 = 3 rows.
		this.rows = (itemCount + (columns - 1)) / columns;

		// Keeps the longest title and subtitle by length; on equal lengths the earlier one stays,
		// and items without a caption are skipped.
		String names = "";
		String hints = "";
		for (int i = 0; i < itemCount; i++) {
			Caption model;
			String name;
			String hint;
			if ((model = ((Selectable) items.getItem(i)).getCaption()) != null) {
				if ((name = model.title) != null && name.length() > names.length()) {
					names = name;
				}
				if ((hint = model.subtitle) != null && hint.length() > hints.length()) {
					hints = hint;
				}
			}
		}
		this.longestName = names;
		this.longestHint = hints;
		this.cellStep = 4;
	}

	protected final void onSelectionChanged() {
		selectedRow = 0;
		selectedColumn = 0;
	}
	
	protected final Selectable createTarget(PointerEvent event) {
		Selectable target = null;
		
		if (event.isPointer()) {
			int px = event.x - getDrawX();
			int py = event.y - offsetY;
			
			if (px < 0 || py < 0) {
				return null;
			}
			// Cells are width / columns wide in integer math: with width 100 and 3 columns they
			// are 33 wide, so px 99 gives column 3, which the range check rejects.
			int col = px / (getWidth() / columns);
			int row;
			int index;
			if ((row = py / (getHeight() / rows)) < 0 || row >= rows) {
				return null;
			}
			if (col < 0 || col >= columns) {
				return null;
			}
			if ((index = row * columns + col) < itemCount) {
				target = (Selectable) items.getItem(index);
			}
		}
		else if (event.isKey()) {
			// Code 128 is fire: firePressed stays true while it is held and is cleared on its
			// release or on any other key.
			if (event.keyCode == 128) {
				firePressed = !event.isRelease();
				if (!event.isKeyRepeat()) {
					event.repaint();
				}
			}
			else {
				firePressed = false;
			}
			// The selection moves only on repeats and releases, never on the press; with a single
			// row, a vertical delta also moves the column.
			if (event.isKeyRepeatOrRelease()) {
				if (rows == 1) {
					selectedColumn += (event.getDeltaX() != 0? event.getDeltaX() : event.getDeltaY());
				}
				else {
					selectedColumn += event.getDeltaX();
					selectedRow += event.getDeltaY();
				}
			}
			if (selectedColumn < 0) {
				selectedColumn = columns - 1;
			}
			else if (selectedColumn >= columns) {
				selectedColumn = 0;
			}
			if (selectedRow < 0) {
				selectedRow = rows - 1;
			}
			else if (selectedRow >= rows) {
				selectedRow = 0;
			}
			int index;
			// Moving to an empty cell past the last item in the last row yields no target.
			if ((index = selectedRow * columns + selectedColumn) < itemCount) {
				target = (Selectable) items.getItem(index);
			}
		}

		return target;
	}

	protected final void drawSlotFrame(Canvas2D canvas, int count, boolean selected,
										int x, int y, int inset, int width, int totalHeight) {
		int height;
		if (selected) {
			canvas.setColor(metrics.shadowColor);
			canvas.darkenColor(9);
			canvas.fillRoundRect(x, y + inset, width, totalHeight, metrics.radius, metrics.radius);
			canvas.setColor(metrics.shadowColor);
			// The plain shadow color covers the upper half, rounded up: totalHeight 15 gives 8,
			// over the darker full-height shape.
			height = totalHeight - (totalHeight / 2);
			canvas.fillRoundRect(x, y + inset, width, height, metrics.radius, metrics.radius);
		}
		// The separator line is drawn only when count is positive.
		if (count > 0) {
			canvas.setColor(metrics.lineColor);
			canvas.drawLine(5, y, width - 6, y);
		}
	}

	protected int getTopPadding() {
		return 0;
	}

}
