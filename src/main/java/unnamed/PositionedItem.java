package unnamed;

/**
 * A list item at one point of a projection (x, y in its units, set by CoordMapper.placeItem),
 * labelled by its caption and handled by its peer.
 */
public class PositionedItem extends Item implements ListItem {
	public int x;
	public int y;
	public final Host peer;

	public PositionedItem(Caption caption, Host peer) {
		this.caption = caption;
		this.peer = peer;
	}

	public final Host getPeer() {
		return peer;
	}

	/**
	 * The point as a rectangle of one unit.
	 */
	public final Rect getBounds() {
		return new Rect(x, y, x, y);
	}

	public final boolean intersects(Rect rect) {
		return rect.contains(x, y);
	}

	public long getTimestamp() {
		return 0;
	}

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}

	/**
	 * The key that tells items apart in an ItemGroup; null when the item has none.
	 */
	public String getId() {
		return null;
	}
}
