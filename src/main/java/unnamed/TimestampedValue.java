package unnamed;

public final class TimestampedValue extends PositionedItem {

	private long timestamp;

	private Object value;

	public TimestampedValue(final Object value, final long timestamp, final Caption ref, final Host itemRenderer) {
		super(ref, itemRenderer);
		this.value = value;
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
