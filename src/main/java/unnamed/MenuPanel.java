package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MenuPanel extends DropdownWidget {

	private final Command2 emptyItem;
	private final Command2 toggleItem;
	/**
	 * These values are passed to getInfoText and are also used in the measure icon file names.
	 */
	private final int[] infoKinds;

	private int itemStep;
	private Selectable pressedItem;
	private Selectable hoveredItem;
	private boolean expanded;
	private IndexedSource subItems;
	private int subIndex;
	private boolean fireHeld;
	private final int gap = metrics.gap;
	private final int itemHeight = metrics.rowHeight;
	private final int itemIconSize = metrics.iconSize;

	public MenuPanel() {
		super();
		this.emptyItem = new Command2(0);
		this.toggleItem = new Command2(0);
		this.expanded = false;
		this.itemStep = gap;
		this.infoKinds = new int[] {
			1,
			11
		};
	}

	/**
	 * When the feature is off, the first sub item is hovered at once.
	 */
	protected final void onAttach(IndexedSource items) {
		subItems = items;
		if (!Services.hasPointer()) {
			subIndex = 0;
			hoveredItem = (Command2) items.getItem(subIndex);
			if (hoveredItem != null) {
				hoveredItem.press();
			}
		}

		fireHeld = false;
	}

	/**
	 * The hovered item is sent release before every reference is dropped.
	 */
	protected final void onReset() {
		if (hoveredItem != null) {
			hoveredItem.release();
		}

		hoveredItem = null;
		pressedItem = null;
		subItems = null;
	}

	protected final boolean isIconHighlighted() {
		return hoveredItem == toggleItem;
	}

	protected final void drawOverlay(Canvas2D canvas, Metrics metrics) {
		if (!expanded) {
			return;
		}

		int viewportWidth = canvas.getWidth();
		int itemY = super.contentHeight + itemHeight / 2;
		canvas.setColor(metrics.textColor);
		canvas.setStrokeStyle("dotted");
		canvas.drawLine(padding, itemY, viewportWidth - padding - 1, itemY);
		canvas.resetStrokeStyle();
		canvas.setFont(metrics.captionStyle);
		int clipRight = viewportWidth - 1;
		Command2 subItem;
		String iconPath;
		Caption caption;
		String title;
		if (subItems != null) {
			itemY += itemHeight;

			// Index 0 sits at the right edge and each later index sits one itemStep further left.
			// With width 240, itemStep 20, itemHeight 16 and itemIconSize 24, item 2 lands at x 160.
			// clipRight ends up left of the leftmost icon, and this limits the info texts below.
			for (int i = subItems.size() - 1; i >= 0; i--) {
				subItem = (Command2) subItems.getItem(i);
				int itemX = viewportWidth - i * itemStep - itemHeight - itemIconSize;
				clipRight = Math.min(clipRight, itemX - itemHeight);
	
				if (subItem.isPressed()) {
					setItemColor(canvas);
					if (fireHeld) {
						canvas.darkenColor(48);
					}
					canvas.fillOval(itemX + 1, itemY + 1, itemIconSize - 2, itemIconSize - 2);
				}

				StringBuffer sb = new StringBuffer();
				sb.append(metrics.imageDir).append("/menu/bar/");
				// The path has the form imageDir/menu/bar/<itemIconSize>/a<id>-s0.png.
				sb.append(itemIconSize).append("/a");
				sb.append(subItem.getId()).append('-');
				sb.append("s0.png");
				iconPath = sb.toString();
				canvas.drawImage(iconPath, itemX, itemY, 0, true);

				if ((caption = subItem.getCaption()) != null && (title = caption.title) != null) {
					canvas.setColor(subItem.isPressed()? metrics.pressedColor : metrics.textColor);
					canvas.drawString(title, itemX + itemIconSize / 2, itemY + itemIconSize + 2, Graphics.TOP | Graphics.HCENTER);
				}
			}

			if (!Services.hasPointer()) {
				canvas.hideGadgets = true;
			}
		}

		canvas.setColor(metrics.textColor);
		// Measure icons are drawn only when itemIconSize is at least 32, and then at half size. Below
		// that, iconDimension is 0 and no icon is drawn.
		int iconDimension = itemIconSize >= 32? itemIconSize / 2 : 0;
		int maxLineHeight = canvas.getFontHeight();
		int iconX = itemIconSize > 0? itemHeight : 0;
		int textX = iconX + iconDimension + padding;
		StringBuffer iconPrefix = new StringBuffer();
		iconPrefix.append(metrics.imageDir).append("/items/");
		iconPrefix.append("measures/").append(iconDimension);
		iconPrefix.append("/");
		int lineHeight = Math.max(iconDimension, maxLineHeight);
		// This centres the text in a row taller than the font: an icon of 20 with a font of 14
		// gives an offset of 3.
		int labelOffset = iconDimension > maxLineHeight? (iconDimension - maxLineHeight) / 2 : 0;
		int rowY = itemY - itemHeight / 3;
		String infoText;
		int infoKind;
		for (int i = 0; i < infoKinds.length; i++) {
			infoText = null;
			// If getInfoText fails for one kind, that kind is skipped and the others are still drawn.
			try {
				infoKind = infoKinds[i];

				Object label;
				infoText = (label = itemRenderer.getInfoText(super.model, context.getCenter(), infoKind)) != null? label.toString() : null;
			}
			catch (Exception e) {
				infoText = null;
			}
			if (infoText != null) {
				// A label that would reach into the sub item icons is dropped and takes no row.
				if (textX + canvas.stringWidth(infoText) < clipRight) {
					if (iconDimension > 0) {
						iconPath = iconPrefix.toString() + infoKinds[i] + ".png";
						canvas.drawImage(iconPath, iconX, rowY, 0, true);
					}
					canvas.drawString(infoText, textX, rowY + labelOffset, 0);
					rowY += lineHeight;
				}
			}
		}
	}

	protected final int measureExtraHeight(Canvas2D canvas, Metrics metrics) {
		canvas.setColor(metrics.textColor);
		canvas.setFont(metrics.captionStyle);
		// The step is recomputed from the current font on every measure. A collapsed menu reserves
		// no header height.
		itemStep = gap + canvas.getFontHeight();
		return expanded? itemStep : 0;
	}

	protected final Selectable findItem(PointerEvent event) {
		Command2 selection = null;
		if (event.isPointer()) {
			if (event.isPress()) {
				// A press on empty space still updates the state while an item is already pressed.
				if ((selection = findItemAt(event)) != null || pressedItem != null) {
					pressedItem = hoveredItem = Selection.select(pressedItem, selection, event);
				}
			}
			else if (pressedItem != null) {
				selection = findItemAt(event);
				hoveredItem = Selection.select(hoveredItem, selection, event);
				if (selection != null) {
					if (event.isRelease()) {
						pressedItem = null;
						hoveredItem = null;
						// Releasing on the back item toggles the expanded row.
						if (selection == toggleItem) {
							expanded = !expanded;
							event.repaint();
						}
					}
				}
				else {
					// When the pointer moves off all items, the result is emptyItem, not null.
					selection = emptyItem;
				}
			}
		}
		else if (event.isKey()) {
			if (event.keyCode == 128 && hoveredItem != null && expanded) {
				fireHeld = !event.isRelease();
				if (!event.isKeyRepeat()) {
					event.repaint();
				}
				return hoveredItem;
			}
			// Codes 16 and 32 are the up and down codes built by GamePage.buildKeyEvent. They act on
			// the back item and toggle only on release.
			if (event.keyCode == 32 || event.keyCode == 16) {
				selection = toggleItem;

				if (event.isRelease()) {
					expanded = !expanded;
					event.repaint();
				}
			}
			else if (subItems != null && expanded) {
				if (event.isKeyRepeatOrRelease()) {
					// The index is subtracted because index 0 is drawn rightmost, so a move to the
					// right lowers it.
					subIndex -= event.getDeltaX();
					if (subIndex < 0) {
						subIndex = subItems.size() - 1;
					}
					else if (subIndex >= subItems.size()) {
						subIndex = 0;
					}
				}

				selection = (Command2) subItems.getItem(subIndex);
				hoveredItem = Selection.setCurrent(hoveredItem, selection, event);
			}
		}
		return selection;
	}

	protected final boolean isExpanded() {
		return expanded;
	}

	private Command2 findItemAt(PointerEvent event) {
		Command2 item = null;
		int targetIndex = 0;
		if (isOnIcon(event)) {
			item = toggleItem;
		}
		else if (subItems != null && expanded) {
			int menuTop = super.contentHeight + itemHeight / 2 + itemHeight;
			// Only a band one itemStep tall, starting where drawOverlay draws the sub items, hits one.
			if (event.y >= menuTop && event.y < menuTop + itemStep) {
				// Items are counted from the right edge and the index never goes below 0.
				if ((targetIndex = Math.max(0, ((event.getWidth() - event.x) - itemHeight) / itemStep)) < subItems.size()) {
					item = (Command2) subItems.getItem(targetIndex);
				}
			}
		}
		return item;
	}
}
