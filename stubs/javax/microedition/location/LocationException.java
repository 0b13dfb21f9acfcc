// Stand-in for the JSR-179 location API: thrown when no position fix is available.
package javax.microedition.location;

public class LocationException extends Exception {
	public LocationException(String message) {
		super(message);
	}
}
