package unnamed;

/**
 * A projection between latitude/longitude and an integer grid. toGridX/Y take a longitude and
 * a latitude; toLatitude gives the latitude of a grid row and toLongitude the longitude of a column.
 */
public abstract class CoordMapper {

	/**
	 * The EPSG code of the projection, e.g. 4326 or 3857.
	 */
	public abstract int getEpsgCode();

	/**
	 * The zoom level at which one grid unit is one pixel.
	 */
	public abstract int getGridZoom();

	public abstract int toGridX(double longitude);

	public abstract int toGridY(double latitude);

	public abstract double toLatitude(int y);

	public abstract double toLongitude(int x);

	public final void mapTo(double latitude, double longitude, MutablePoint point) {
		point.x = toGridX(longitude);
		point.y = toGridY(latitude);
	}

	public final void toGeoPoint(int x, int y, GeoPoint point) {
		point.latitude = toLatitude(y);
		point.longitude = toLongitude(x);
	}

	public final void placeItem(double latitude, double longitude, PositionedItem item) {
		item.x = toGridX(longitude);
		item.y = toGridY(latitude);
	}
}
