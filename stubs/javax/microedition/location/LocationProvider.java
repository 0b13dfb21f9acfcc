// Stand-in for the JSR-179 location API: the device's position source. The fix is read from the
// system property quakemap.location ("lat,lon", e.g. -Dquakemap.location=35.68,139.69); with none
// set, no fix is available and getLocation throws LocationException.
package javax.microedition.location;

public class LocationProvider {
	public static final String LOCATION_PROPERTY = "quakemap.location";

	protected LocationProvider() {
	}

	/** A device always has a provider, whatever the criteria. */
	public static LocationProvider getInstance(Criteria criteria) {
		return new LocationProvider();
	}

	/** Returns the current fix at once; altitude and accuracies are unknown (NaN). */
	public Location getLocation(int timeout) throws LocationException {
		String value = System.getProperty(LOCATION_PROPERTY);
		if (value == null) {
			throw new LocationException("no position fix: " + LOCATION_PROPERTY + " not set");
		}
		int comma = value.indexOf(',');
		try {
			double lat = Double.parseDouble(value.substring(0, comma).trim());
			double lon = Double.parseDouble(value.substring(comma + 1).trim());
			return new Location(new QualifiedCoordinates(lat, lon, Float.NaN, Float.NaN, Float.NaN),
					System.currentTimeMillis());
		} catch (RuntimeException e) {
			throw new LocationException("bad " + LOCATION_PROPERTY + ": " + value);
		}
	}
}
