/*
 * Pairs a caption and host item with an id and a timestamp fixed at construction.
 */
package unnamed;

public final class TimestampedValue extends PositionedItem {

	private long timestamp;

	private Object id;

	public TimestampedValue(final Object id, final long timestamp, final Caption caption, final Host host) {
		super(caption, host);
		this.id = id;
		this.timestamp = timestamp;
	}

	/**
	 * Returns the id's toString, or null when no id was given.
	 */
	public final String getId() {
		if (id != null)
			return id.toString();
		return null;
	}

	public final long getTimestamp() {
		return timestamp;
	}
}
