package unnamed;

/**
 * The map's layer controller: makes each layer's Chrome from its MaskedScreen, feeds it the map
 * view (fetch on view changes and on the location timer, draw, pick) and repaints the display
 * when a layer's content changes.
 */
public final class OverlayLayer implements ScreenListener {
	/** The layers' Chromes, bottom first. */
	public final ObjectList layerViews = new ObjectList();
	public ListItem selectedItem;
	public final LayerHost host;
	private final CoordMapper projection;
	private final MapCanvas display;

	public OverlayLayer(LayerHost host, CoordMapper projection, MapCanvas display) {
		this.host = host;
		this.projection = projection;
		this.display = display;
	}

	/**
	 * Makes the layer's Chrome from its viewClass: its layer is the given layer, its projection the
	 * controller's projection and its listener this controller.
	 */
	public final void addLayer(MaskedScreen layer) {
		Chrome chrome;
		try {
			chrome = (Chrome) layer.viewClass.newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e.toString());
		}
		chrome.layer = layer;
		chrome.projection = projection;
		chrome.listener = this;
		chrome.init();
		layerViews.add(chrome);
	}

	/**
	 * The Chrome of the layer with this name, or null.
	 */
	public final Chrome findLayer(String name) {
		for (int i = 0; i < layerViews.size; i++) {
			Chrome chrome = (Chrome) layerViews.getItem(i);
			if (name.equals(chrome.layer.name))
				return chrome;
		}
		return null;
	}

	/**
	 * The map page's controller: every call below is handed it, so none is kept.
	 */
	public final void setMapView(ScreenController view) {
	}

	/**
	 * The location timer: every layer may fetch for the new position.
	 */
	public final void updateLocation(GeoPoint point) {
		for (int i = 0; i < layerViews.size; i++)
			((Chrome) layerViews.getItem(i)).onLocation(point);
	}

	/**
	 * The map view started: every layer that takes the view fetches for it at once.
	 */
	public final void startLayers(ScreenController view) {
		for (int i = 0; i < layerViews.size; i++) {
			Chrome chrome = (Chrome) layerViews.getItem(i);
			if (chrome.acceptsView(view))
				chrome.onViewStarted(view);
		}
	}

	/**
	 * Draws the layers that take the view, with the origin on the view's centre.
	 */
	public final void paintLayers(Canvas2D canvas, ScreenController view) {
		view.shiftOrigin(canvas, true, false);
		for (int i = 0; i < layerViews.size; i++) {
			Chrome chrome = (Chrome) layerViews.getItem(i);
			if (chrome.acceptsView(view))
				chrome.draw(canvas, view, 3);
		}
		view.shiftOrigin(canvas, true, true);
	}

	/**
	 * The newest items inside the view.
	 */
	public final Cursor pickInView(ScreenController view) {
		ItemGroup found = new ItemGroup(projection, host.getRenderer(), null, -1);
		for (int i = 0; i < layerViews.size; i++) {
			Chrome chrome = (Chrome) layerViews.getItem(i);
			if (chrome.acceptsView(view))
				chrome.findItems(found, view.getBounds(chrome.projection), 10);
		}
		return found;
	}

	/**
	 * The newest items inside the area, given in the units of the view's projection.
	 */
	public final Cursor pickInArea(ScreenController view, Rect area) {
		ItemGroup found = new ItemGroup(projection, host.getRenderer(), null, -1);
		for (int i = 0; i < layerViews.size; i++) {
			Chrome chrome = (Chrome) layerViews.getItem(i);
			if (chrome.acceptsView(view))
				chrome.findItems(found, area, 10);
		}
		return found;
	}

	/**
	 * The view changed: each layer that takes it may fetch. True when a layer's content changed.
	 */
	public final boolean updateLayers(ScreenController view) {
		boolean changed = false;
		for (int i = 0; i < layerViews.size; i++) {
			Chrome chrome = (Chrome) layerViews.getItem(i);
			if (chrome.acceptsView(view))
				changed |= chrome.onViewChanged(view);
		}
		return changed;
	}

	public final void onViewChanged() {
		display.repaint();
	}

	/**
	 * A layer's content changed.
	 */
	public final void onLayerChanged(String text) {
		display.repaint();
	}
}
