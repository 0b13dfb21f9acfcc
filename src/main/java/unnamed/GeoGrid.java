/*
 * Maps longitude and latitude onto a fixed 2048 by 1024 grid for EPSG 4326 and back again.
 */
package unnamed;

public final class GeoGrid extends CoordMapper {

	private final int zoom;
	private final int columns;
	public final int rows;

	public GeoGrid() {
		this.zoom = 2;
		this.columns = 2048;
		this.rows = 1024;
	}

	public final int getEpsgCode() {
		return 4326;
	}

	public final int getGridZoom() {
		return zoom;
	}

	public final int toGridX(double longitude) {
		// Longitude 0 gives 1024.5 truncated to 1024; longitude 180 gives 2048, which is clamped
		// to 2047.
		return MathUtil.clamp((int) (((longitude + 180.0) / 360.0) * columns + 0.5), 0, columns - 1);
	}

	public final int toGridY(double latitude) {
		// Latitude 90 gives row 0, and latitude -90 gives 1024, which is clamped to 1023.
		return MathUtil.clamp((int) (((90.0 - latitude) / 180.0) * rows + 0.5), 0, rows - 1);
	}

	/**
	 * Inverts toGridY without the rounding: 512 gives 0.
	 */
	public final double toLatitude(int y) {
		return 90.0 - (180.0 * y) / rows;
	}

	/**
	 * Inverts toGridX without the rounding: 1024 gives 0.
	 */
	public final double toLongitude(int x) {
		return ((360.0 * x) / columns) - 180.0;
	}

}
