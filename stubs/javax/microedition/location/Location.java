// Stand-in for the JSR-179 location API: one position fix. Course and speed are unknown (NaN),
// and there is no address.
package javax.microedition.location;

public class Location {
	private final QualifiedCoordinates coordinates;
	private final long timestamp;

	Location(QualifiedCoordinates coordinates, long timestamp) {
		this.coordinates = coordinates;
		this.timestamp = timestamp;
	}

	public boolean isValid() {
		return coordinates != null;
	}

	public QualifiedCoordinates getQualifiedCoordinates() {
		return coordinates;
	}

	public float getCourse() {
		return Float.NaN;
	}

	public float getSpeed() {
		return Float.NaN;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public AddressInfo getAddressInfo() {
		return null;
	}
}
