/*
 * Reports device position fixes through the inherited events object, whose dispatcher is the
 * controller held in Services. Each start runs a worker thread that creates a JSR-179 location
 * provider if needed, fetches one location and passes a valid one to locationUpdated. That work is
 * bracketed by taskStarted and taskFinished on the controller's progress listener. locationUpdated
 * turns a fix into a GeoPoint plus an optional comma-separated address line and emits it as result
 * type 4. distance measures between two GeoPoints through the API's Coordinates.
 */
package unnamed;

import javax.microedition.location.AddressInfo;
import javax.microedition.location.Coordinates;
import javax.microedition.location.Criteria;
import javax.microedition.location.Location;
import javax.microedition.location.LocationListener;
import javax.microedition.location.LocationProvider;
import javax.microedition.location.QualifiedCoordinates;

public class LocationTracker extends Tracker implements Runnable, LocationListener {
	/**
	 * AddressInfo field ids, read in this order; each field that is present is joined to the
	 * others with ", ".
	 */
	private static final int[] ADDRESS_FIELDS = new int[] { 2, 4, 6, 7 };

	private LocationProvider provider;
	private Thread thread;

	public LocationTracker() {
		// The controller is captured once here, so Services.controller must be set before a
		// tracker is created.
		super.events.dispatcher = Services.controller;
	}

	public final void start() {
		// A new thread is started only when none exists or the previous one has ended, so repeated
		// calls during a fetch do not start a second fetch.
		if (this.thread == null || !this.thread.isAlive()) {
			this.thread = new Thread(this);
			this.thread.start();
		}

	}

	public final void stop() {
		// Only the references are cleared, so the next run builds a new provider through
		// createLocationProvider.
		this.thread = null;
		if (this.provider != null) {
			this.provider = null;
		}

	}

	public final void locationUpdated(LocationProvider provider, Location location) {
		// Invalid fixes are dropped without any result being emitted.
		if (location.isValid()) {
			QualifiedCoordinates coords = location.getQualifiedCoordinates();
			double lat = coords.getLatitude();
			double lon = coords.getLongitude();
			float alt = coords.getAltitude();
			float heading = location.getCourse();
			float speed = location.getSpeed();
			long time = location.getTimestamp();
			float acc = coords.getHorizontalAccuracy();
			float altAcc = coords.getVerticalAccuracy();
			GeoPoint pos = new GeoPoint(lat, lon, alt);
			AddressInfo addr = location.getAddressInfo();
			String info = null;
			if (addr != null) {
				StringBuffer sb = new StringBuffer();

				for (int i = 0; i < ADDRESS_FIELDS.length; ++i) {
					String part = addr.getField(ADDRESS_FIELDS[i]);
					if (part != null) {
						if (sb.length() > 0) {
							sb.append(", ");
						}

						sb.append(part);
					}
				}

				// When the provider gives no address, or none of the listed fields, info stays
				// null; for example, two present fields A and B give "A, B" in array order.
				if (sb.length() > 0) {
					info = sb.toString();
				}
			}

			// Result type 4 carries the address text as source and the GeoPoint as value;
			// MapActivity.onResult treats this type as a position.
			super.events.onResult(4, info, pos);
		}

	}

	public final void providerStateChanged(LocationProvider provider, int newState) {
	}

	public final double distance(GeoPoint from, GeoPoint to) {
		Coordinates c1 = toCoordinates(from);
		Coordinates c2 = toCoordinates(to);
		// Coordinates.distance returns the distance in meters.
		return c1.distance(c2);
	}

	public final void run() {
		SelectionListener sink = Services.controller.getProgressListener();
		// Indicator slot 3 is used when isReady reports true and slot 2 otherwise; both fall
		// inside MapActivity's four slots.
		int slot = this.isReady() ? 3 : 2;
		if (sink != null) {
			sink.taskStarted(slot);
		}

		try {
			if (this.provider == null) {
				this.provider = this.createLocationProvider();
			}

			if (this.provider != null) {
				// A timeout of -1 asks the provider for its default timeout, and the call blocks
				// this worker thread until a fix arrives or the request fails.
				Location lastLocation = this.provider.getLocation(-1);
				if (lastLocation.isValid()) {
					this.locationUpdated(this.provider, lastLocation);
				}
			}
		} catch (Exception e) {
			// A timed-out or failed request finishes the slot with result 1, and a completed run
			// finishes it with 0. Errors that are not exceptions also finish the slot before being
			// rethrown, so every taskStarted is matched.
			if (sink != null) {
				sink.taskFinished(slot, 1);
			}
			return;
		} catch (Throwable error) {
			if (sink != null) {
				sink.taskFinished(slot, 1);
			}

			throw error;
		}

		if (sink != null) {
			sink.taskFinished(slot, 0);
		}

	}

	public LocationProvider createLocationProvider() {
		// Requirements are relaxed one at a time until a provider matches: first address, then
		// speed and course, then altitude. Cost permission and power preference 3 stay set
		// throughout. If even the last attempt matches nothing, null is returned, and run then
		// reports success without a fix.
		Criteria criteria = new Criteria();
		criteria.setPreferredPowerConsumption(3);
		criteria.setCostAllowed(true);
		criteria.setSpeedAndCourseRequired(true);
		criteria.setAltitudeRequired(true);
		criteria.setAddressInfoRequired(true);
		LocationProvider provider = LocationProvider.getInstance(criteria);
		if (provider == null) {
			criteria.setAddressInfoRequired(false);
			provider = LocationProvider.getInstance(criteria);
		}

		if (provider == null) {
			criteria.setSpeedAndCourseRequired(false);
			provider = LocationProvider.getInstance(criteria);
		}

		if (provider == null) {
			criteria.setAltitudeRequired(false);
			provider = LocationProvider.getInstance(criteria);
		}

		return provider;
	}

	private static Coordinates toCoordinates(GeoPoint p) {
		return new Coordinates(p.latitude, p.longitude, p.altitude);
	}
}
