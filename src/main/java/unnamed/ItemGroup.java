/*
 * Bundles positioned items into one list entry whose bounds are the box around the items' points.
 * add accepts only PositionedItem, drops duplicate ids, widens the level range and clears the
 * cached lists and rectangles. ensureBounds rebuilds bounds lazily on the next call to intersects,
 * getBounds, getX or getY.
 */
package unnamed;

import java.util.Random;

public final
class ItemGroup extends ListCursor implements ListItem, ResultSink {

	public ItemGroup(CoordMapper projection, Renderable renderer, Host host, int capacity) {
		this.projection = projection;
		this.renderer = renderer;
		this.host = host;
		items = new ObjectList(capacity);
		visible = new ObjectList();
		sorted = new ObjectList();
		random = new Random();
	}

	/**
	 * Inclusive overlap test on all four edges, so boxes that only touch still intersect:
	 * area.left 10 against bounds.right 10 counts.
	 */
	public final boolean intersects(Rect area) {
		ensureBounds();
		return area.left <= bounds.right && area.right >= bounds.left
		    && area.top <= bounds.bottom && area.bottom >= bounds.top;
	}

	public final Host getPeer() {
		return host;
	}

	public final Rect getBounds() {
		ensureBounds();
		return bounds;
	}

	/**
	 * A group has no time of its own, so this is always 0.
	 */
	public final long getTimestamp() {
		return 0;
	}

	public final int getX() {
		ensureBounds();
		return bounds.centerX();
	}

	public final int getY() {
		ensureBounds();
		return bounds.centerY();
	}

	/**
	 * Only PositionedItem is accepted. An item whose non-null key matches an existing one is
	 * dropped. Each addition clears visible and sorted and invalidates both cached rectangles.
	 */
	public final void add(Object item) {
		if (item instanceof PositionedItem) {
			PositionedItem positioned = (PositionedItem) item;
			String key = positioned.getId();
			if (key != null) {
				// A linear scan, so adding n keyed items costs about n²/2 comparisons. Items
				// without an id are never checked for duplicates.
				for (int i = items.size - 1; i >= 0; i--) {
					if (key.equals(((PositionedItem) items.getItem(i)).getId()))
						return;
				}
			}
			items.add(item);
			updateRange(positioned);
			invalidate();
		}
	}

	protected final int getItemCount() {
		return items.size;
	}

	protected final Selectable getItemAt(int index) {
		return (Selectable) items.getItem(index);
	}

	/**
	 * minLevel and maxLevel start at 0, so the range always includes 0.
	 */
	public final void updateRange(PositionedItem item) {
		Caption caption = item.caption;
		if (caption != null) {
			Key key = caption.icon;
			if (key != null) {
				minLevel = Math.min(minLevel, key.level);
				maxLevel = Math.max(maxLevel, key.level);
			}
		}
	}

	public final void invalidate() {
		visible.clear();
		sorted.clear();
		bounds = area = null;
	}

	/**
	 * With no items, bounds becomes Rect(0,0,0,0). The first item seeds both min and max, so
	 * negative coordinates work: points (5,2) and (-3,8) give Rect(-3,2,5,8).
	 */
	private void ensureBounds() {
		if (bounds == null) {
			int maxY = 0;
			int minX = 0;
			int maxX = 0;
			int minY = 0;
			int n = items.size();
			for (int i = 0; i < n; i++) {
				PositionedItem item = (PositionedItem) items.getItem(i);
				int x = item.x;
				int y = item.y;
				if (i == 0) {
					minX = maxX = x;
					minY = maxY = y;
					continue;
				}
				if (x < minX)
					minX = x;
				if (y < minY)
					minY = y;
				if (x > maxX)
					maxX = x;
				if (y > maxY)
					maxY = y;
			}
			bounds = new Rect(minX, minY, maxX, maxY);
		}
	}

	public final CoordMapper projection;
	public final Renderable renderer;
	public final ObjectList items;
	public int minLevel;
	public int maxLevel;
	public final ObjectList visible;
	public final ObjectList sorted;
	public int lastX;
	public final Host host;
	public int lastY;
	private Rect bounds;
	public Rect area;
	public final Random random;
}
