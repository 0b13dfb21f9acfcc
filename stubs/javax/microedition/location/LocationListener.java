// Stand-in for the JSR-179 location API: receiver of location updates.
package javax.microedition.location;

public interface LocationListener {
	void locationUpdated(LocationProvider provider, Location location);

	void providerStateChanged(LocationProvider provider, int newState);
}
