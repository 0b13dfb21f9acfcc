package unnamed;

import java.util.Random;

public final
class ItemGroup extends ListCursor implements ListItem, ResultSink {

	public ItemGroup(CoordMapper parent, Renderable renderer, Host host, int count) {
		this.parent = parent;
		this.renderer = renderer;
		this.host = host;
		items = new ObjectList(count);
		visible = new ObjectList();
		sorted = new ObjectList();
		random = new Random();
	}

	/**
	 * Overlap test with inclusive edges on all sides.
	 */
	public final boolean accepts(Rect area) {
		ensureBounds();
		return area.left <= bounds.right && area.right >= bounds.left
		    && area.top <= bounds.bottom && area.bottom >= bounds.top;
	}

	public final Host getPeer() {
		return host;
	}

	public final Rect getItem() {
		ensureBounds();
		return bounds;
	}

	public final long getTimestamp() {
		return 0;
	}

	public final int getState() {
		ensureBounds();
		return bounds.centerX();
	}

	public final int getIndex() {
		ensureBounds();
		return bounds.centerY();
	}

	/**
	 * Only PositionedItem is accepted. An item whose non-null key matches an existing one is
	 * dropped. Each addition clears visible and sorted and invalidates both cached rectangles.
	 */
	public final void add(Object item) {
		if (item instanceof PositionedItem) {
			PositionedItem i = (PositionedItem) item;
			String key = i.getLabel();
			if (key != null) {
				for (int j = items.size - 1; j >= 0; j--) {
					if (key.equals(((PositionedItem) items.getItem(j)).getLabel()))
						return;
				}
			}
			items.add(item);
			i = (PositionedItem) item;
			updateRange(i);
			clearItems();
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
				minLevel = Math.min(minLevel, key.end);
				maxLevel = Math.max(maxLevel, key.end);
			}
		}
	}

	public final void clearItems() {
		visible.clear();
		sorted.clear();
		bounds = area = null;
	}

	/**
	 * Built lazily as Rect(minX, minY, maxX, maxY) from item positions, with the first item
	 * seeding every extreme. With no items the result is all zeros.
	 */
	private void ensureBounds() {
		if (bounds == null) {
			int l = 0;
			int t = 0;
			int r = 0;
			int b = 0;
			IndexedSource items = this.items;
			int n = items.size();
			for (int i = 0; i < n; i++) {
				PositionedItem item = (PositionedItem) items.getItem(i);
				int x = item.x;
				int y = item.y;
				if (i == 0) {
					t = r = x;
					b = l = y;
					continue;
				}
				if (x < t)
					t = x;
				if (y < b)
					b = y;
				if (x > r)
					r = x;
				if (y > l)
					l = y;
			}
			bounds = new Rect(t, b, r, l);
		}
	}

	public final CoordMapper parent;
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
