package unnamed;

/**
 * A representation of an achieved geolocation result.
 */
public final class GeoPoint {

    public double latitude;

    public double longitude;

    public float accuracy;

    public GeoPoint() {
        // empty geo-location
    }

    /**
     * x is stored as latitude and y as longitude. provider is not stored.
     */
    public GeoPoint(double x, double y, float variance, byte provider) {
        latitude = x;
        longitude = y;
        accuracy = variance;
    }

    public GeoPoint(double x, double y, float variance) {
        this(x, y, variance, (byte) 0);
    }
	
}
