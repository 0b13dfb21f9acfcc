/*
 * Holds the layer's published item group and serves it to drawing and queries, taking lock for
 * each access. Area, time and random queries walk the group's items list and push matches into a
 * ResultSink, returning how many were added. draw keeps a cached area larger than the view,
 * reselects and sorts items by key level only when the view leaves it, then draws each item's
 * marker icon. Single items get a distance or elapsed-time text, a one-command info list and
 * marker drawing through the layer renderer.
 */
package unnamed;

/**
 * Base for layers that keep their items in an {@link ItemGroup}: draws the
 * visible items, answers area, time range and random queries and supplies
 * info texts and commands for single items.
 */
public abstract class QuakeLayerBase extends Chrome implements Host
{
	/**
	 * Guards publishedGroup and its lists. QuakeLayer swaps or extends the layer under this lock, so every
	 * read here holds it.
	 */
	final Object lock = new Object();
	/**
	 * Null until QuakeLayer publishes a group; every reader returns 0 or draws nothing while it is
	 * null.
	 */
	ItemGroup publishedGroup;

	/**
	 * Tests each item's grid x and y against the rectangle and returns how many went into the
	 * sink; a max of 0 or less adds nothing.
	 */
	public final int findItems(ResultSink sink, Rect viewport, int max)
	{
		synchronized (this.lock)
		{
			if (this.publishedGroup == null)
			{
				return 0;
			}
			ItemGroup group = this.publishedGroup;
			int found = 0;
			// Newest items first, up to the given maximum.
			for (int i = group.items.size - 1; (i >= 0) && (found < max); i--)
			{
				PositionedItem item = (PositionedItem) group.items.getItem(i);
				if (viewport.contains(item.x, item.y))
				{
					sink.add(item);
					found++;
				}
			}
			return found;
		}
	}

	/**
	 * The start bound is inclusive and the end bound exclusive: with start 100 and end 200, times
	 * 100 and 199 match but 200 does not.
	 */
	public final int findItemsBetween(ResultSink sink, long startTime, long endTime, int max)
	{
		synchronized (this.lock)
		{
			if (this.publishedGroup == null)
			{
				return 0;
			}
			ItemGroup group = this.publishedGroup;
			int found = 0;
			// A bound that is not positive is not checked.
			for (int i = group.items.size - 1; (i >= 0) && (found < max); i--)
			{
				PositionedItem item = (PositionedItem) group.items.getItem(i);
				long time = item.getTimestamp();
				if (((startTime <= 0L) || (time >= startTime)) && ((endTime <= 0L) || (time < endTime)))
				{
					sink.add(item);
					found++;
				}
			}
			return found;
		}
	}

	public final int pickRandom(ResultSink sink)
	{
		synchronized (this.lock)
		{
			if (this.publishedGroup != null)
			{
				ItemGroup group = this.publishedGroup;
				int size = group.items.size;
				if (size > 0)
				{
					// Runs once, so exactly one item, picked by index from the group's Random, is
					// added.
					for (int i = 0; i <= 0; i++)
					{
						sink.add(group.items.getItem(Math.abs(group.random.nextInt()) % size));
					}
					return 1;
				}
			}
			return 0;
		}
	}
	
	/**
	 * flags bit 1 draws pressed items and bit 2 the rest; the cached selection in group.area,
	 * visible and sorted is reused while the view stays inside area.
	 */
	protected final void draw(Canvas2D canvas, Viewport viewport, int flags)
	{
		synchronized (this.lock)
		{
			if (this.publishedGroup != null)
			{
				ItemGroup group = this.publishedGroup;
				CoordMapper source = this.projection;
				int shift = viewport.getPixelShift();
				CoordMapper target = viewport.getProjection();
				boolean reproject = (source != null) && (target != null) && (source.getEpsgCode() != target.getEpsgCode());
				Rect bounds = viewport.getBounds(source);
				Rect area = group.area;
				// Rebuild the cached item selection once the bounds leave the cached area.
				if ((area == null) || !((area.left <= bounds.left) && (bounds.right <= area.right) && (area.top <= bounds.top) && (bounds.bottom <= area.bottom)))
				{
					// Half the shorter side of the view: a 200 by 100 view gets a margin of 50.
					int margin = Math.min(bounds.right - bounds.left, bounds.bottom - bounds.top) / 2;
					double dx;
					double dy;
					// A lastX of 0 counts as no earlier position; then scale is infinite or NaN,
					// the products are NaN and the int casts give 0, so the area is centred on the
					// view.
					if (group.lastX == 0)
					{
						dx = 0.0;
						dy = 0.0;
					}
					else
					{
						dx = bounds.left - group.lastX;
						dy = bounds.top - group.lastY;
					}
					// Move the cached area ahead in the direction of the last movement.
					double scale = margin / Math.sqrt(dx * dx + dy * dy);
					// The offset has length margin along the last move: with margin 50 and a move
					// of dx 30, dy 40 (length 50) the area shifts by 30 and 40.
					int offsetX = (int) (scale * dx + 0.5);
					int offsetY = (int) (scale * dy + 0.5);
					group.area = new Rect(bounds.left - margin + offsetX, bounds.top - margin + offsetY, bounds.right + margin + offsetX, bounds.bottom + margin + offsetY);
					group.lastX = bounds.left;
					group.lastY = bounds.top;
					// visible is rebuilt from every item that intersects the new area, not just
					// the view.
					group.visible.clear();
					int count = group.items.size;
					for (int i = 0; i < count; i++)
					{
						if (((PositionedItem) group.items.getItem(i)).intersects(group.area))
						{
							group.visible.add(group.items.getItem(i));
						}
					}
					// Order the selected items by their key level.
					group.sorted.clear();
					int visibleCount = group.visible.size;
					int added = 0;
					// Levels are scanned from minLevel to maxLevel, so lower levels are drawn
					// first; items whose icon level lies outside that range are never drawn.
					for (int level = group.minLevel; (level <= group.maxLevel) && (added < visibleCount); level++)
					{
						for (int j = 0; (j < visibleCount) && (added < visibleCount); j++)
						{
							PositionedItem item = (PositionedItem) group.visible.getItem(j);
							if (item.caption.icon.level == level)
							{
								group.sorted.add(item);
								added++;
							}
						}
					}
				}
				boolean drawSelected = (flags & 1) != 0;
				boolean drawOthers = (flags & 2) != 0;
				int sortedCount = group.sorted.size;
				for (int i = 0; i < sortedCount; i++)
				{
					PositionedItem item = (PositionedItem) group.sorted.getItem(i);
					// The cached selection is wider than the view, so each item is still clipped
					// to the current bounds.
					if (bounds.contains(item.x, item.y) && (item.pressed ? drawSelected : drawOthers))
					{
						Key key = (item.caption != null) ? item.caption.icon : null;
						boolean selected = item.pressed;
						group.renderer.setMarkerIcon(canvas, key, selected, 1, 32);
						// With differing EPSG codes the grid point goes through longitude and
						// latitude into the target grid; either way it is shifted right by the
						// viewport's pixel shift.
						if (reproject)
						{
							double worldX = source.toLongitude(item.x);
							double worldY = source.toLatitude(item.y);
							canvas.drawCurrentImage(target.toGridX(worldX) >> shift, target.toGridY(worldY) >> shift, 3);
						}
						else
						{
							canvas.drawCurrentImage(item.x >> shift, item.y >> shift, 3);
						}
					}
				}
			}
		}
	}

	/**
	 * Returns a list with one command, id 551, carrying the item, captioned by the label provider
	 * with "?" passed along.
	 */
	public final IndexedSource createInfoList(ListItem item)
	{
		ObjectList options = new ObjectList();
		Command2 command = new Command2(551, null, item);
		command.setCaption(new Caption(Services.getLabelProvider().getCommandLabel(command, "?")));
		options.add(command);
		return options;
	}

	/**
	 * kind 1 gives a distance and 0x0B an elapsed time; other kinds, a null home, a NaN distance
	 * or a non-positive timestamp give null.
	 */
	public final Object getInfoText(ListItem item, GeoPoint home, int kind)
	{
		switch (kind)
		{
			case 1:
		// Distance from the item's position to the given point.
				GeoPoint position = new GeoPoint();
				this.projection.toGeoPoint(item.getX(), item.getY(), position);
				double distance;
				if ((home != null) && (!Double.isNaN(distance = Services.tracker.distance(position, home))))
				{
					StringBuffer text = new StringBuffer();
					// The distance is scaled and formatted with CoordFormat's unit settings before
					// the unit name.
					TextUtil.appendFixed(text, distance * CoordFormat.unitScale, CoordFormat.unitDecimals);
					text.append(" ").append(CoordFormat.unitName);
				return text.toString();
				}
				break;
			case 0x0B:
				// Days, hours mod 24 and minutes mod 60 are printed: a gap of 93,900,000 ms gives
				// 1 day, 26 hours so 2, and 1565 minutes so 5.
				long timestamp = item.getTimestamp();
				if (timestamp > 0)
				{
		// Display time span between now and item date.
					CoordFormat labels = Services.controller.getFormat();
					StringBuffer buf = new StringBuffer();
					long diff = System.currentTimeMillis() - timestamp;
					long days = diff / 86400000L;
					long minutes = diff / 60000L;
					long hours = minutes / 60L;
					if (days != 0)
					{
						buf.append(days);
						labels.appendUnit(buf, 0, true);
					}
					if (hours != 0)
					{
						buf.append(hours % 24L);
						labels.appendUnit(buf, labels.hourUnit, true);
					}
					buf.append(minutes % 60L);
					labels.appendUnit(buf, labels.minuteUnit, false);
					return buf.toString();
				}
				else
				{
					break;
				}
		}
		return null;
	}

	/**
	 * Only sets the marker color from the caption's icon key on the canvas; nothing happens
	 * without a renderer.
	 */
	public final void drawLabel(Canvas2D canvas, ListItem item)
	{
		Renderable renderer;
		if ((renderer = this.layer.renderer) != null)
		{
			renderer.setMarkerColor(canvas, (item.getCaption() != null) ? item.getCaption().icon : null);
		}
	}

	/**
	 * Draws through setMarkerIcon with the value 2, the item's pressed state and the given offset;
	 * a null caption passes a null key.
	 */
	public final void drawPoint(Canvas2D canvas, ListItem item, int offset)
	{
		Renderable renderer;
		if ((renderer = this.layer.renderer) != null)
		{
			renderer.setMarkerIcon(canvas, (item.getCaption() != null) ? item.getCaption().icon : null, item.isPressed(), 2, offset);
		}
	}

	/**
	 * For a ListItem command with id 0x23A, 0x244 or 0x246, a non-null text is handed to the
	 * platform's openUrl; every path returns true.
	 */
	public final boolean onEvent(Command2 command)
	{
		if (command.getData() instanceof ListItem)
		{
		// These commands pass their text on to the platform.
			switch (command.getId())
			{
				case 0x23A:
				case 0x244:
				case 0x246:
					String url = command.getText();
					if (url != null)
					{
						Services.platform.openUrl(url);
					}
					return true;
			}
		}
		return true;
	}
}
