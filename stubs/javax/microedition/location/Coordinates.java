// Stand-in for the JSR-179 location API: a WGS84 point. distance() is the haversine great-circle
// distance on a sphere of the WGS84 mean radius, using only CLDC 1.1 Math.
package javax.microedition.location;

public class Coordinates {
	private static final double EARTH_RADIUS = 6371009.0;

	private final double latitude;
	private final double longitude;
	private final float altitude;

	public Coordinates(double latitude, double longitude, float altitude) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.altitude = altitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getAltitude() {
		return altitude;
	}

	/** Distance in metres to to. */
	public double distance(Coordinates to) {
		double lat1 = Math.toRadians(latitude);
		double lat2 = Math.toRadians(to.latitude);
		double sinLat = Math.sin((lat2 - lat1) / 2);
		double sinLon = Math.sin(Math.toRadians(to.longitude - longitude) / 2);
		double a = sinLat * sinLat + Math.cos(lat1) * Math.cos(lat2) * sinLon * sinLon;
		double s = Math.sqrt(Math.min(1.0, a));
		// asin(s) = 2 atan(s / (1 + sqrt(1 - s^2))), with s in [0, 1]
		double asin = 2 * atan(s / (1 + Math.sqrt(1 - s * s)));
		return EARTH_RADIUS * 2 * asin;
	}

	/** atan for x in [0, 1]: two argument halvings, then the Taylor series. */
	private static double atan(double x) {
		for (int i = 0; i < 2; i++) {
			x = x / (1 + Math.sqrt(1 + x * x));
		}
		double x2 = x * x;
		double term = x;
		double sum = 0;
		for (int n = 1; Math.abs(term) > 1e-18; n += 2) {
			sum += term / n;
			term = -term * x2;
		}
		return 4 * sum;
	}
}
