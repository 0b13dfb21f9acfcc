// Stand-in for the JSR-179 location API: coordinates with accuracies (NaN when unknown).
package javax.microedition.location;

/**
 * Holds coordinates with accuracies unchecked, unlike JSR-179, which rejects negative accuracies.
 */
public class QualifiedCoordinates extends Coordinates {
	private final float horizontalAccuracy;
	private final float verticalAccuracy;

	public QualifiedCoordinates(double latitude, double longitude, float altitude,
			float horizontalAccuracy, float verticalAccuracy) {
		super(latitude, longitude, altitude);
		this.horizontalAccuracy = horizontalAccuracy;
		this.verticalAccuracy = verticalAccuracy;
	}

	public float getHorizontalAccuracy() {
		return horizontalAccuracy;
	}

	public float getVerticalAccuracy() {
		return verticalAccuracy;
	}
}
