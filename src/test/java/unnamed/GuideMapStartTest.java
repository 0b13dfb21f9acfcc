package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

import a.mob.app.GuideMap;

public class GuideMapStartTest {

	/**
	 * The host starts GuideMap: the splash shows, a pause and resume before the controller exists
	 * pass, the vendor check fails, no controller is installed and the end path ends the MIDlet.
	 */
	@Test
	public void vendorCheckEndsTheStart() {
		Emulator.start(GuideMap.class.getName());
		assertTrue(Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return Services.platform != null;
			}
		}, 5000));
		AdMidlet midlet = (AdMidlet) MIDletBridge.getCurrentMIDlet();
		midlet.pauseApp();
		midlet.startMainApp();
		assertTrue(Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return !(MIDletBridge.getCurrentMIDlet() instanceof GuideMap);
			}
		}, 15000));
		assertNull(Services.controller);
		assertFalse(Services.tracker != null);
	}
}
