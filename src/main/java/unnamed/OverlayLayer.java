package unnamed;

/**
 * The map's layer controller: makes each layer's Chrome from its MaskedScreen, feeds it the map
 * view (fetch on view changes and on the location timer, draw, pick) and repaints the display
 * when a layer's content changes.
 */
public final class OverlayLayer implements ScreenListener {
	/** The layers' Chromes, bottom first. */
	public final ObjectList items = new ObjectList();
	public ListItem selectedItem;
	public final LayerHost world;
	private final CoordMapper projection;
	private final MapCanvas display;

	public OverlayLayer(LayerHost world, CoordMapper projection, MapCanvas display) {
		this.world = world;
		this.projection = projection;
		this.display = display;
	}

	/**
	 * Makes the layer's Chrome from its viewClass: its context is the layer, its view the
	 * controller's projection and its listener this controller.
	 */
	public final void addItem(MaskedScreen layer) {
		Chrome chrome;
		try {
			chrome = (Chrome) layer.viewClass.newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e.toString());
		}
		chrome.context = layer;
		chrome.view = projection;
		chrome.listener = this;
		chrome.reset();
		items.add(chrome);
	}

	/**
	 * The Chrome of the layer with this name, or null.
	 */
	public final Chrome findItem(String name) {
		for (int i = 0; i < items.size; i++) {
			Chrome chrome = (Chrome) items.getItem(i);
			if (name.equals(chrome.context.name))
				return chrome;
		}
		return null;
	}

	/**
	 * The map page's controller: every call below is handed it, so none is kept.
	 */
	public final void setChild(ScreenController view) {
	}

	/**
	 * The location timer: every layer may fetch for the new position.
	 */
	public final void updateLocation(GeoPoint point) {
		for (int i = 0; i < items.size; i++)
			((Chrome) items.getItem(i)).onCommand(point);
	}

	/**
	 * The map view started: every layer that takes the view fetches for it at once.
	 */
	public final void notifyInput(ScreenController view) {
		for (int i = 0; i < items.size; i++) {
			Chrome chrome = (Chrome) items.getItem(i);
			if (chrome.acceptsTouch(view))
				chrome.onKeyUp(view);
		}
	}

	/**
	 * Draws the layers that take the view, with the origin on the view's centre.
	 */
	public final void paintItems(Canvas2D canvas, ScreenController view) {
		view.drawWith(canvas, true, false);
		for (int i = 0; i < items.size; i++) {
			Chrome chrome = (Chrome) items.getItem(i);
			if (chrome.acceptsTouch(view))
				chrome.draw(canvas, view, 3);
		}
		view.drawWith(canvas, true, true);
	}

	/**
	 * The newest items inside the view.
	 */
	public final Cursor pickAt(ScreenController view) {
		ItemGroup found = new ItemGroup(projection, world.getRenderer(), null, -1);
		for (int i = 0; i < items.size; i++) {
			Chrome chrome = (Chrome) items.getItem(i);
			if (chrome.acceptsTouch(view))
				chrome.measure(found, view.getItem(chrome.view), 10);
		}
		return found;
	}

	/**
	 * The newest items inside the area, given in the units of the view's projection.
	 */
	public final Cursor pickItem(ScreenController view, Rect area) {
		ItemGroup found = new ItemGroup(projection, world.getRenderer(), null, -1);
		for (int i = 0; i < items.size; i++) {
			Chrome chrome = (Chrome) items.getItem(i);
			if (chrome.acceptsTouch(view))
				chrome.measure(found, area, 10);
		}
		return found;
	}

	/**
	 * The view changed: each layer that takes it may fetch. True when a layer's content changed.
	 */
	public final boolean tickItems(ScreenController view) {
		boolean changed = false;
		for (int i = 0; i < items.size; i++) {
			Chrome chrome = (Chrome) items.getItem(i);
			if (chrome.acceptsTouch(view))
				changed |= chrome.handleKey(view);
		}
		return changed;
	}

	public final void onRefresh2() {
		display.repaint();
	}

	/**
	 * A layer's content changed.
	 */
	public final void onCommand(String text) {
		display.repaint();
	}
}
