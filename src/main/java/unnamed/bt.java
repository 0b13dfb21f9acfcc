package unnamed;

/**
 * Layer that requests its items from a worker, collects the results into an
 * {@link ItemGroup} and hands the group over to the base layer when complete.
 */
public class bt extends QuakeLayerBase implements ResultHandler
{
	private Worker listener2;
	private ItemGroup quakeSet;

	public bt()
	{
		this.hoverable = true;
		this.pressable = true;
		this.draggable = true;
	}

	protected final void reset()
	{
		// Takes the context's worker and registers this layer as its parent.
		this.listener2 = ((Chrome) this).context.createView();
		this.listener2.setParent(this);
	}

	protected final void onKeyUp(Viewport item)
	{
		GeoPoint point;
		SizeKey request = new SizeKey((float) (point = item.getMenu()).latitude, (float) point.longitude, ((Chrome) this).context.zoomLevel);
		// Unlike the other request paths, this one enqueues with false.
		this.listener2.enqueue(request, false);
	}

	protected final void onCommand(GeoPoint point)
	{
		SizeKey request = new SizeKey((float) point.latitude, (float) point.longitude, ((Chrome) this).context.zoomLevel);
		this.listener2.enqueue(request, true);
	}

	protected final boolean handleKey(Viewport item)
	{
		GeoPoint point;
		SizeKey request = new SizeKey((float) (point = item.getMenu()).latitude, (float) point.longitude, ((Chrome) this).context.zoomLevel);
		this.listener2.enqueue(request, true); 
		return false;
	}

	/**
	 * 0x10/0x50 open a group, 0x02 adds one item to it, and 0x20/0x60 publish it.
	 */
	public final void onResult(int type, Object data, Object args)
	{
		int id = type;
		switch (id)
		{
			default:
				return;
			case 0x20:
			case 0x60:
				if ((this.quakeSet != null) && (this.quakeSet.getItemCount() > 0))
				{
					ItemGroup group = this.quakeSet;
					int flags = id;
					ItemGroup local = group;
					QuakeLayerBase lock2 = this;
					synchronized (lock2.lock)
					{
						// 0x20 replaces the published layer. 0x60 appends to it, unless there is
						// none yet.
						if ((lock2.quakeLayer == null) || (flags == 0x20))
						{
							lock2.quakeLayer = local;
						}
						else
						{
							while (local.hasNext())
							{
								lock2.quakeLayer.add((ListItem) local.next());
							}
						}
					}
					this.notifyListener();
				}
				// Cleared even when empty, so 0x02 results are ignored until a new group is
				// opened.
				this.quakeSet = null;
				return;
			case 0x02:
				// Items beyond zoomLevel items, or arriving with no open group, are dropped.
				if ((this.quakeSet != null) && (this.quakeSet.getItemCount() < ((Chrome) this).context.zoomLevel) && (args instanceof EventData))
				{
					EventData data2 = (EventData) args;
					ItemGroup group = this.quakeSet;
					double lat = data2.latitude;
					double lon = data2.longitude;
					long time = data2.timestamp;
					IndexedSource attach = data2.attachments;
					Caption text = data2.source;
					ItemGroup io = group;
					Object obj = (attach != null && (attach.size() > 0)) ? attach.getItem(0) : null;
					// A plain PositionedItem is used only when there is neither a positive time
					// nor an attachment.
					PositionedItem node = ((time > 0) || (obj != null)) ? new TimestampedValue(obj, time, text, io.host) : new PositionedItem(text, io.host);
					io.parent.insertAt(lat, lon, node);
					io.items.add(node);
					io.updateRange(node);
					io.clearItems();
				}
				return;
			case 0x10:
			case 0x50:
				// Mode 0 when data is a Marker, otherwise -1.
				this.quakeSet = new ItemGroup(this.view, ((Chrome) this).context.owner, this, (data != null) && (data instanceof Marker) ? 0 : -1);
				return;
		}
	}
}
