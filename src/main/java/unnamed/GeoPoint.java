package unnamed;

/**
 * A representation of an achieved geolocation result.
 */
public final class GeoPoint {

    public double latitude;

    public double longitude;

    public float altitude;

    public GeoPoint() {
        // empty geo-location
    }

    /**
     * provider is not stored.
     */
    public GeoPoint(double latitude, double longitude, float altitude, byte provider) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
    }

    public GeoPoint(double latitude, double longitude, float altitude) {
        this(latitude, longitude, altitude, (byte) 0);
    }
	
}
