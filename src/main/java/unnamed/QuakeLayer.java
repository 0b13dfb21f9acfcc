/*
 * Turns worker results into a published item group: view start, location and view changes each
 * enqueue a request keyed on a center point and the layer's maxItems, and the worker answers
 * through onResult. An opening code starts a fresh pending group, item codes fill it, and a
 * closing code hands it to the base class under its lock and notifies the listener.
 */
package unnamed;

/**
 * Layer that requests its items from a worker, collects the results into an
 * {@link ItemGroup} and hands the group over to the base layer when complete.
 */
public class QuakeLayer extends QuakeLayerBase implements ResultHandler
{
	/**
	 * Created in init, which must run before the view and location methods, since they use it
	 * without a null check.
	 */
	private Worker worker;
	/**
	 * Filled only between an opening and a closing result code; read and written without the lock,
	 * unlike publishedGroup.
	 */
	private ItemGroup pendingGroup;

	public QuakeLayer()
	{
		this.hoverable = true;
		this.pressable = true;
		this.draggable = true;
	}

	protected final void init()
	{
		// Takes the layer's worker and registers this layer as its parent.
		this.worker = this.layer.createWorker();
		this.worker.setParent(this);
	}

	protected final void onViewStarted(Viewport viewport)
	{
		GeoPoint point = viewport.getCenter();
		SizeKey request = new SizeKey((float) point.latitude, (float) point.longitude, this.layer.maxItems);
		// Passes false where onLocation and onViewChanged pass true.
		this.worker.enqueue(request, false);
	}

	protected final void onLocation(GeoPoint point)
	{
		SizeKey request = new SizeKey((float) point.latitude, (float) point.longitude, this.layer.maxItems);
		this.worker.enqueue(request, true);
	}

	protected final boolean onViewChanged(Viewport viewport)
	{
		GeoPoint point = viewport.getCenter();
		SizeKey request = new SizeKey((float) point.latitude, (float) point.longitude, this.layer.maxItems);
		this.worker.enqueue(request, true); 
		// Always reports false after queueing the request.
		return false;
	}

	public final void onResult(int code, Object data, Object value)
	{
		switch (code)
		{
			default:
				return;
			case 0x20:
			case 0x60:
				if ((this.pendingGroup != null) && (this.pendingGroup.getItemCount() > 0))
				{
					ItemGroup group = this.pendingGroup;
					synchronized (this.lock)
					{
						// Code 0x20 replaces the published group; 0x60 appends the new items to
						// it, unless nothing is published yet.
						if ((this.publishedGroup == null) || (code == 0x20))
						{
							this.publishedGroup = group;
						}
						else
						{
							while (group.moveNext())
							{
								this.publishedGroup.add((ListItem) group.current());
							}
						}
					}
					this.notifyListener();
				}
				// Cleared even when the group was empty, so an empty result leaves the published
				// group untouched.
				this.pendingGroup = null;
				return;
			case 0x02:
				// Items beyond maxItems items, or arriving with no open group, are dropped.
				if ((this.pendingGroup != null) && (this.pendingGroup.getItemCount() < this.layer.maxItems) && (value instanceof EventData))
				{
					EventData event = (EventData) value;
					ItemGroup group = this.pendingGroup;
					double lat = event.latitude;
					double lon = event.longitude;
					long time = event.timestamp;
					IndexedSource attachments = event.attachments;
					Caption caption = event.caption;
					// Only the first attachment is kept.
					Object attachment = (attachments != null && (attachments.size() > 0)) ? attachments.getItem(0) : null;
					// A positive time or an attachment makes a TimestampedValue; otherwise a plain
					// PositionedItem with just the caption.
					PositionedItem node = ((time > 0) || (attachment != null)) ? new TimestampedValue(attachment, time, caption, group.host) : new PositionedItem(caption, group.host);
					// Projects the coordinates onto the node, then passes it to updateRange and
					// invalidates the group.
					group.projection.placeItem(lat, lon, node);
					group.items.add(node);
					group.updateRange(node);
					group.invalidate();
				}
				return;
			case 0x10:
			case 0x50:
				// Marker data gives the new group 0 as its last argument, anything else -1; any
				// older pending group is discarded.
				this.pendingGroup = new ItemGroup(this.projection, this.layer.renderer, this, (data != null) && (data instanceof Marker) ? 0 : -1);
				return;
		}
	}
}
