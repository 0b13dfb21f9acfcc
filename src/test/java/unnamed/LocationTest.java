package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import a.mob.app.map.quakemap.QuakeMap;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LocationTest {
	private static MapActivity app;

	@BeforeClass
	public static void start() {
		app = Emulator.startApp();
	}

	private static Camera camera(MapActivity controller) {
		return (Camera) Emulator.field(controller, "camera");
	}

	private static IndicatorBar indicators() {
		return (IndicatorBar) Emulator.field(app, "indicatorBar");
	}

	/** Waits until GPS slot 2 has ended with the given result. */
	private static boolean gpsEnded(final int result) {
		return Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				IndicatorBar bar = indicators();
				return bar.slotStates[2] == 2 && bar.slotErrors[2] == result;
			}
		}, 5000);
	}

	/** Locate with a fix moves the startup page's camera there; the GPS slot ends well. */
	@Test
	public void a_locateMovesTheCamera() {
		System.setProperty("quakemap.location", "35.68,139.69");
		app.handleCommand(new Command2(400));
		assertTrue(Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return Math.abs(camera(app).latitude - 35.68) < 1e-6;
			}
		}, 5000));
		assertEquals(139.69, camera(app).longitude, 1e-6);
		assertTrue(gpsEnded(0));
	}

	/** Without a fix the slot ends with a failure and the camera stays. */
	@Test
	public void b_locateWithoutFixFails() {
		System.clearProperty("quakemap.location");
		Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return indicators().slotStates[2] == 0;
			}
		}, 7000);
		double lat = camera(app).latitude;
		app.handleCommand(new Command2(400));
		assertTrue(gpsEnded(1));
		assertEquals(lat, camera(app).latitude, 0);
	}

	/** Exit stores the camera; the next start restores it; a bad or missing record keeps defaults. */
	@Test
	public void c_cameraKeptAcrossRuns() throws Exception {
		camera(app).setPositionAndZoom(new GeoPoint(-33.9, 18.4, Float.NaN, (byte) 0), 9);
		app.midlet.destroyApp(true);
		MapActivity next = restart();
		assertEquals(-33.9, camera(next).latitude, 1e-9);
		assertEquals(18.4, camera(next).longitude, 1e-9);

		RecordStore store = RecordStore.openRecordStore("map-act-state", false);
		store.setRecord(1, new byte[] { 1, 2, 3 }, 0, 3);
		store.closeRecordStore();
		assertEquals(15, camera(restart()).latitude, 0);

		RecordStore.deleteRecordStore("map-act-state");
		assertEquals(90, camera(restart()).longitude, 0);
	}

	private static MapActivity restart() {
		MapActivity controller = new QuakeMap().getStyle();
		controller.midlet = app.midlet;
		controller.initialize();
		return controller;
	}
}
