/*
 * Holds map view state over a projection: a center in projection units, an integer zoom, and the
 * derived pixelCenter and bounds. Each change method updates center or zoom, then calls
 * updateBounds, then the onRecalc and onChanged hooks that subclasses override. Size and repaint
 * calls go to the source view. The pixel shift, grid zoom minus zoom, makes one pixel equal to
 * 2^shift projection units.
 */
package unnamed;

public
class Viewport implements HostView {

	public Viewport(CoordMapper projection, HostView source, int zoom) {
		this.projection = projection;
		this.source = source;
		this.zoom = zoom;
		center = new MutablePoint();
		pixelCenter = new MutablePoint();
	}

	public final int getCenterX() {
		return center.x;
	}

	public final int getCenterY() {
		return center.y;
	}

	/**
	 * With different EPSG codes, the bounds corners are converted to geographic points and all
	 * four latitude and longitude pairings are mapped into the target; the result is the box
	 * around them. With the same code, the bounds object itself is returned, and bounds stays null
	 * until a change method has run.
	 */
	public final Rect getBounds(CoordMapper target) {
		if (projection.getEpsgCode() != target.getEpsgCode()) {
			GeoPoint g1 = new GeoPoint();
			GeoPoint g2 = new GeoPoint();
			projection.toGeoPoint(bounds.left, bounds.bottom, g1);
			projection.toGeoPoint(bounds.right, bounds.top, g2);
			MutablePoint p = new MutablePoint();
			target.mapTo(g1.latitude, g1.longitude, p);
			int minX = p.x;
			int maxX = minX;
			int minY = p.y;
			int maxY = minY;
			target.mapTo(g2.latitude, g1.longitude, p);
			minX = Math.min(minX, p.x);
			minY = Math.min(minY, p.y);
			maxX = Math.max(maxX, p.x);
			maxY = Math.max(maxY, p.y);
			target.mapTo(g2.latitude, g2.longitude, p);
			minX = Math.min(minX, p.x);
			minY = Math.min(minY, p.y);
			maxX = Math.max(maxX, p.x);
			maxY = Math.max(maxY, p.y);
			target.mapTo(g1.latitude, g2.longitude, p);
			minX = Math.min(minX, p.x);
			minY = Math.min(minY, p.y);
			maxX = Math.max(maxX, p.x);
			maxY = Math.max(maxY, p.y);
			return new Rect(minX, minY, maxX, maxY);
		} else {
			return bounds;
		}
	}

	public final int getZoom() {
		return zoom;
	}

	public final int getPixelShift() {
		return projection.getGridZoom() - zoom;
	}

	public final int getWidth() {
		return source.getWidth();
	}

	public final int getHeight() {
		return source.getHeight();
	}

	public final boolean isLandscape() {
		return source.isLandscape();
	}

	public final void repaint() {
		source.repaint();
	}

	public final void repaint(int x, int y, int width, int height) {
		source.repaint(x, y, width, height);
	}

	public final CoordMapper getProjection() {
		return projection;
	}

	public final GeoPoint getCenter() {
		GeoPoint p = new GeoPoint();
		projection.toGeoPoint(center.x, center.y, p);
		return p;
	}

	/**
	 * When offset is set, the origin moves by its distance from pixelCenter.
	 */
	public final void shiftOrigin(Canvas2D g, boolean relative, boolean reverse) {
		// With a 240x320 source, no offset, relative false and reverse false, x and y become -120
		// and -160, so addOffset(120, 160) is called.
		int x = source.getWidth() / 2;
		int y = source.getHeight() / 2;
		if (offset != null) {
			x += pixelCenter.x - offset.x;
			y += pixelCenter.y - offset.y;
		}
		if (relative) {
			x = pixelCenter.x - x;
			y = pixelCenter.y - y;
		} else {
			x = -x;
			y = -y;
		}
		if (reverse)
			g.addOffset(x, y);
		else
			g.addOffset(-x, -y);
	}

	public final void centerOver(GeoPoint location, float zoom) {
		projection.mapTo(location.latitude, location.longitude, center);
		// Rounds by adding 0.5 and truncating: 14.6 becomes 15.
		this.zoom = (int) (0.5 + snapZoom(zoom));
		updateBounds();
		onRecalc();
		onChanged();
	}

	public final void onPosition(GeoPoint location) {
		projection.mapTo(location.latitude, location.longitude, center);
		updateBounds();
		onRecalc();
		onChanged();
	}

	/**
	 * With twice set, the step is applied a second time, from the stepped value.
	 * Recalculation runs only on an actual change.
	 */
	public final void onZoom(float steps, boolean twice) {
		int newZoom = (int) (0.5 + stepZoom(zoom, steps));
		if (twice)
			newZoom = (int) (0.5 + stepZoom(newZoom, steps));
		if (newZoom != zoom) {
			zoom = newZoom;
			updateBounds();
			onRecalc();
			onChanged();
		}
	}

	public final void onScroll(int dx, int dy) {
		// Scales pixel deltas into projection units: with shift 3, dx 10 moves center.x by 80.
		int shift = projection.getGridZoom() - zoom;
		center.x += dx << shift;
		center.y += dy << shift;
		updateBounds();
		onRecalc();
		onChanged();
	}

	public final void centerOn(Rect target) {
		center.x = target.centerX();
		center.y = target.centerY();
		zoom = (int) (0.5 + getDefaultZoom());
		updateBounds();
		onRecalc();
		onChanged();
	}

	protected void onChanged() { }

	protected boolean onRecalc() {
		return false;
	}

	public float snapZoom(float zoom) {
		return zoom;
	}

	public float stepZoom(float zoom, float steps) {
		return zoom + steps;
	}

	public float getDefaultZoom() {
		return 18;
	}

	/**
	 * bounds spans the source size in projection units, centered on center, with inclusive right
	 * and bottom edges. pixelCenter is center in pixels.
	 */
	private void updateBounds() {
		// With shift 2, a source 240 wide and center.x 1000, pixelCenter.x is 250, w is 960, left
		// is 520 and right is 1479.
		int shift = getPixelShift();
		pixelCenter.x = center.x >> shift;
		pixelCenter.y = center.y >> shift;
		int w = source.getWidth() << shift;
		int h = source.getHeight() << shift;
		int x = center.x - w / 2;
		int y = center.y - h / 2;
		bounds = new Rect(x, y, x + w - 1, y + h - 1);
	}

	private CoordMapper projection;
	public MutablePoint center;
	protected final HostView source;
	protected Rect bounds;
	protected int zoom;
	protected final MutablePoint pixelCenter;
	public MutablePoint offset;
}
