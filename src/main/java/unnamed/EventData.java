package unnamed;

/**
 * Represents earthquake data. <P>It is used internally between source listener and layer.</P>
 * @see		QuakeFeed
 * @see		QuakeLayer#onResult(int code, Object data, Object value)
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
	public Caption caption;

	public EventData()
	{
	}

	public EventData(double latitude, double longitude, long timestamp, IndexedSource attachments, Caption caption)
	{
		this.latitude = latitude;
		this.longitude = longitude;
		this.timestamp = timestamp;
		this.attachments = attachments;
		this.caption = caption;
	}
}
