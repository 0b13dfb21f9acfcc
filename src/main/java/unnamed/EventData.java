package unnamed;

/**
 * Represents earthquake data. <P>It is used internally between source listener and layer.</P>
 * @see		QuakeFeed
 * @see		bt#onResult(int type, Object data, Object args)
 */
public final class EventData
{
	/**
	 * Plain holder. The no-argument constructor leaves every field zero or null.
	 */
	public double latitude;
	public double longitude;
	public long timestamp; 
	public IndexedSource attachments;  
	public Caption source;

	public EventData()
	{
	}

	public EventData(double lat, double lon, long ts, IndexedSource pictureList, Caption description)
	{
		this.latitude = lat;
		this.longitude = lon;
		this.timestamp = ts;
		this.attachments = pictureList;
		this.source = description;
	}
}
