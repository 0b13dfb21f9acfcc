// Stand-in for the JSR-179 location API: provider selection criteria. The one stand-in provider
// is returned whatever is asked for, so the values are not kept.
package javax.microedition.location;

public class Criteria {
	public void setPreferredPowerConsumption(int level) {
	}

	public void setCostAllowed(boolean costAllowed) {
	}

	public void setSpeedAndCourseRequired(boolean required) {
	}

	public void setAltitudeRequired(boolean required) {
	}

	public void setAddressInfoRequired(boolean required) {
	}
}
