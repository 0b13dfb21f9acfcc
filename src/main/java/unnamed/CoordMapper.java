package unnamed;

/**
 * A projection between latitude/longitude and an integer grid. toScreenX/Y take a longitude and
 * a latitude; toValueX gives the latitude of a grid row and toValueY the longitude of a column.
 */
public abstract class CoordMapper {

	/**
	 * The EPSG code of the projection, e.g. 4326 or 3857.
	 */
	public abstract int getWidth();

	/**
	 * The zoom level at which one grid unit is one pixel.
	 */
	public abstract int getHeight();

	public abstract int toScreenX(double longitude);

	public abstract int toScreenY(double latitude);

	public abstract double toValueX(int y);

	public abstract double toValueY(int x);

	public final void mapTo(double latitude, double longitude, MutablePoint point) {
		point.x = toScreenX(longitude);
		point.y = toScreenY(latitude);
	}

	public final void toValue(int x, int y, GeoPoint point) {
		point.latitude = toValueX(y);
		point.longitude = toValueY(x);
	}

	public final void insertAt(double latitude, double longitude, PositionedItem item) {
		item.x = toScreenX(longitude);
		item.y = toScreenY(latitude);
	}
}
