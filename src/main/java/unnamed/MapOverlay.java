package unnamed;

/**
 * The map view of the map page: a Viewport that takes the page's map actions (MapListener), keeps
 * the drag offset, and picks the items under a tap or FIRE. The picked item shows in a MenuPanel
 * and an IteratorGadget steps through several picks. Drawing, picking and item commands are left
 * to the subclass.
 */
public abstract class MapOverlay extends Viewport implements MapListener {

	/**
	 * Drag offset in pixels; the page adds the pointer deltas and applyOffset applies them.
	 */
	public int offsetX;
	public int offsetY;
	private final LayerHost host;
	private final MenuPanel panel;
	private Cursor picks;
	private IteratorGadget gadget;
	private Rect pickArea;
	private ListItem shown;
	private Selectable pressed;
	private boolean running;

	public MapOverlay(LayerHost host, CoordMapper mapper, HostView view) {
		super(mapper, view, (int) (0.5 + host.getZoom()));
		this.host = host;
		this.panel = new MenuPanel();
	}

	/**
	 * The camera zoom is snapped to a map zoom, zoom steps come from the host, and a focused item
	 * is shown at the host's zoom.
	 */
	public final float snapZoom(float zoom) {
		return host.snapZoom(zoom);
	}

	public final float stepZoom(float zoom, float steps) {
		return host.stepZoom(zoom, steps);
	}

	public final float getDefaultZoom() {
		return host.getZoom();
	}

	/**
	 * The page is shown: the view moves to the camera.
	 */
	public final void showCamera(Camera camera) {
		running = true;
		centerOver(camera.getPosition(), camera.zoom);
	}

	/**
	 * While the page is shown, the camera takes the view's centre and zoom, so the other page and
	 * the next visit start there.
	 */
	public final void saveCamera(Camera camera) {
		if (running) {
			camera.setPositionAndZoom(getCenter(), zoom);
		}
	}

	/**
	 * The page is left: the drag and the picks are dropped.
	 */
	public final void onReset() {
		running = false;
		offsetX = 0;
		offsetY = 0;
		show(null);
	}

	/**
	 * Latest: shows the default picks.
	 */
	public final void onLatest() {
		pickArea = null;
		show(pickInView());
	}

	public final void onMark() {
		refreshState();
	}

	public final boolean isRunning() {
		return running;
	}

	public final void refreshState() {
		if (running) {
			repaint();
		}
	}

	/**
	 * Centres the map on the given area at the host's zoom.
	 */
	public final void showArea(Rect area) {
		centerOn(area);
		repaint();
	}

	/**
	 * Applies the drag: the map moves with the pointer, so the centre moves the other way.
	 */
	public final void applyOffset() {
		int dx = offsetX;
		int dy = offsetY;
		offsetX = 0;
		offsetY = 0;
		if (dx != 0 || dy != 0) {
			onScroll(-dx, -dy);
		}
	}

	/**
	 * The map is drawn shifted by the drag offset, then the panel and, for several picks, the
	 * gadget on top.
	 */
	public final void drawOn(Canvas2D canvas) {
		canvas.addOffset(offsetX, offsetY);
		try {
			paintContent(canvas);
		}
		finally {
			canvas.addOffset(-offsetX, -offsetY);
		}
		panel.draw(canvas);
		if (picks != null && picks.size() > 1) {
			gadget.draw(canvas);
		}
	}

	/**
	 * The panel comes first (its commands run on release), then the gadget's back and next
	 * buttons, then a press or FIRE picks the items under the point. A null result lets the page
	 * drag or pan.
	 */
	public final Selectable findTarget(PointerEvent event) {
		Selectable hit;
		if ((hit = panel.findTarget(event)) != null) {
			if (event.isRelease() && hit instanceof Command2 && ((Command2) hit).getId() != 0) {
				onItemCommand((Command2) hit);
			}
		}
		else if (gadget != null && (hit = gadget.findTarget(event)) != null) {
			if (event.isPress()) {
				pressed = hit;
				hit.press();
				repaint();
			}
			else if (event.isRelease() && hit == pressed) {
				step(((Command2) hit).getId() == 511);
			}
		}
		else if (event.isPress() && (event.isPointer() || event.keyCode == 128)) {
			hit = pick(event);
		}
		if (event.isRelease() && pressed != null) {
			pressed.release();
			pressed = null;
			repaint();
		}
		return hit;
	}

	/**
	 * Key events sit at the view's centre, so FIRE picks there. A point near the last pick, while
	 * its panel shows, steps to the next pick instead.
	 */
	private Selectable pick(PointerEvent event) {
		int shift = getPixelShift();
		int x = center.x + ((event.x - event.getWidth() / 2) << shift);
		int y = center.y + ((event.y - event.getHeight() / 2) << shift);
		int r = (Services.getMetrics().rowHeight / 2) << shift;
		if (shown != null && pickArea != null && Math.abs(x - pickArea.centerX()) <= r
				&& Math.abs(y - pickArea.centerY()) <= r) {
			step(true);
		}
		else {
			pickArea = new Rect(x - r, y - r, x + r, y + r);
			show(pickInArea(pickArea));
		}
		return shown;
	}

	private void show(Cursor found) {
		if ((picks = found) != null) {
			found.enableWrapping();
		}
		gadget = found != null ? new IteratorGadget(found, Services.getMetrics()) : null;
		step(true);
	}

	/**
	 * Moves to the next or previous pick (wrapping) and shows it; no pick hides the panel.
	 */
	private void step(boolean forward) {
		ListItem item = null;
		if (picks != null && (forward ? picks.moveNext() : picks.movePrevious())) {
			item = (ListItem) picks.current();
		}
		if (shown != null) {
			shown.release();
		}
		if ((shown = item) != null) {
			item.press();
		}
		panel.setModel(item, this);
		repaint();
	}

	protected abstract void paintContent(Canvas2D canvas);

	protected abstract Cursor pickInView();

	protected abstract Cursor pickInArea(Rect area);

	protected abstract void onItemCommand(Command2 command);
}
