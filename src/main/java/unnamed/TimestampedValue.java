package unnamed;

public final class TimestampedValue extends PositionedItem {

	private long timestamp;

	private Object value;

	public TimestampedValue(final Object id, final long timestamp, final Caption caption, final Host host) {
		super(caption, host);
		this.value = id;
		this.timestamp = timestamp;
	}

	/**
	 * Returns the value's toString, or null when no value is held.
	 */
	public final String getLabel() {
		if (value != null)
			return value.toString();
		return null;
	}

	public final long getTimestamp() {
		return timestamp;
	}
}
