package unnamed;

/**
 * A label whose text is the host's info text for an item and position,
 * followed by an optional suffix.
 */
public final class InfoLabel
{
	private final Host host;
	private final ListItem item;
	private final int kind;
	private final GeoPoint position;
	private final String suffix;

/**
 * Returns the host's info text for the item (if any) followed by the suffix (if any).
 * @see		Host#getInfoText(ListItem item, GeoPoint home, int method)
 */
 	public final String toString()
	{
		StringBuffer text = new StringBuffer();
		Object info = this.host.getInfoText(this.item, this.position, this.kind);
		text.append((info != null) ? info : "");
		if (this.suffix != null)
		{
			text.append(this.suffix);
		}
		return text.toString();
	}

	/**
	 * Creates a label.
	 */
	public InfoLabel(Host host, ListItem item, GeoPoint pos, String suffix)
	{
		this.host = host;
		this.item = item;
		this.position = pos;
		// Always 11; in QuakeLayerBase.getInfoText this selects the elapsed-time text.
		this.kind = 11;
		this.suffix = suffix;
	}
}
