package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The map page (issue 6): GamePage over a ScreenController, driven by keys and taps in the host
 * against the stub server.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MapPageTest {
	private static MapActivity app;

	@BeforeClass
	public static void boot() throws Exception {
		Emulator.startServer();
		app = Emulator.startApp();
	}

	private static Object field(Object o, String name) throws Exception {
		for (Class c = o.getClass();; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				if (c.getSuperclass() == null)
					throw e;
			}
		}
	}

	private static String page() {
		return app.currentPage.getName();
	}

	private static int code(int action) {
		return ((Canvas) Emulator.current()).getKeyCode(action);
	}

	private static void await(Emulator.Condition c) {
		assertTrue(Emulator.waitFor(c, 5000));
	}

	/** From the startup page, FIRE takes the start menu's first cell, Map (901). */
	private static ScreenController openMap() throws Exception {
		if (!"map".equals(page())) {
			Emulator.key(code(Canvas.FIRE));
			await(new Emulator.Condition() {
				public boolean holds() {
					return "map".equals(page());
				}
			});
		}
		return (ScreenController) field(app.currentPage, "mapView");
	}

	private static InputHandler views() {
		return (InputHandler) app.currentPage;
	}

	/** Taps a command of the page's views (control bar, page menu) where its target lies. */
	private static void tap(int id) {
		MapCanvas c = (MapCanvas) Emulator.current();
		for (int y = c.getHeight() - 1; y >= 0; y -= 2)
			for (int x = 0; x < c.getWidth(); x += 2) {
				Selectable s = views().findTarget(PointerEvent.create(0x100000, x, y, c));
				if (s instanceof Command2 && ((Command2) s).getId() == id) {
					Emulator.tap(x, y);
					return;
				}
			}
		fail("no command " + id);
	}

	/** Opens the page menu with the control bar's home command and waits for its slide-in. */
	private static void openMenu() throws Exception {
		final NewsPanel menu = (NewsPanel) field(app.currentPage, "menuGrid");
		tap(3);
		assertTrue(menu.open);
		await(new Emulator.Condition() {
			public boolean holds() {
				return !menu.needsTicks();
			}
		});
	}

	/** Every tile under the view is in the tile store, i.e. was fetched and kept. */
	private static void awaitTiles(final ScreenController v) {
		await(new Emulator.Condition() {
			public boolean holds() {
				RecordStoreCache store = new RecordStoreCache("mqosm");
				int s = v.getPixelShift(), cx = v.center.x >> s, cy = v.center.y >> s;
				int w = v.getWidth() / 2, h = v.getHeight() / 2;
				for (int x = (cx - w) >> 8; x <= (cx + w - 1) >> 8; x++)
					for (int y = (cy - h) >> 8; y <= (cy + h - 1) >> 8; y++)
						if (store.read(new TileKey(2, v.getZoom(), x, y)) == null)
							return false;
				return true;
			}
		});
	}

	/** A location result, the way Locate delivers it. */
	private static void locateAt(double lat, double lon) {
		app.onResult(4, null, new GeoPoint(lat, lon, Float.NaN));
	}

	private static void tapAt(ScreenController v, double lat, double lon) {
		MutablePoint p = new MutablePoint();
		v.getProjection().mapTo(lat, lon, p);
		int s = v.getPixelShift();
		Emulator.tap(((p.x - v.center.x) >> s) + v.getWidth() / 2, ((p.y - v.center.y) >> s) + v.getHeight() / 2);
	}

	/** Taps the centre of an IteratorGadget button (back 510, next 511) as its paint lays it out. */
	private static void tapGadget(ScreenController v, int id) throws Exception {
		IteratorGadget g = (IteratorGadget) field(v, "gadget");
		int w = Emulator.current().getWidth(), h = Emulator.current().getHeight();
		int x = id == 511 ? w - w / 4 - g.iconSize / 2 : w / 4 + g.iconSize / 2;
		Emulator.tap(x, h - Math.max(16, g.margin + g.spacing) - g.iconSize / 2);
	}

	private static String shown(ScreenController v) throws Exception {
		ListItem item = ((MenuPanel) field(v, "panel")).model;
		return item == null ? null : item.getCaption().title;
	}

	private static void zoomTo(ScreenController v, int zoom) {
		while (v.getZoom() > zoom)
			Emulator.key('#');
		while (v.getZoom() < zoom)
			Emulator.key('*');
	}

	@Test
	public void a_mapOpensWithTilesAndQuakes() throws Exception {
		assertEquals("startup", page());
		final ScreenController v = openMap();
		// The default camera (15 N, 90 E, zoom 3) handed over by applyCamera.
		assertEquals(15.0, v.getCenter().latitude, 1e-6);
		assertEquals(90.0, v.getCenter().longitude, 1e-6);
		assertEquals(3, v.getZoom());
		awaitTiles(v);
		final OverlayLayer layers = (OverlayLayer) field(app, "mapController");
		await(new Emulator.Condition() {
			public boolean holds() {
				return layers.pickInView(v).size() == 1;
			}
		});
		Cursor inView = layers.pickInView(v);
		inView.moveNext();
		assertEquals("M 4.4 (Nepal)", ((ListItem) inView.current()).getCaption().title);
	}

	@Test
	public void b_panAndZoom() throws Exception {
		ScreenController v = openMap();
		int s = v.getPixelShift(), x = v.center.x, y = v.center.y;
		// A drag moves the map with the pointer, tiles and all, while the pointer is down; the
		// release moves the centre the other way.
		awaitTiles(v);
		int[] before = Emulator.screen();
		Emulator.display().pointerPressed(100, 100);
		Emulator.display().pointerDragged(130, 80);
		Emulator.sleep(150);
		int[] during = Emulator.screen();
		int w = v.getWidth();
		for (int py = 40; py < 120; py += 8)
			for (int px = 40; px < 120; px += 8)
				assertEquals(before[py * w + px], during[(py - 20) * w + px + 30]);
		Emulator.display().pointerReleased(130, 80);
		Emulator.sleep(150);
		assertEquals(x - (30 << s), v.center.x);
		assertEquals(y + (20 << s), v.center.y);
		// Arrow keys step 24 pixels (scale class 0).
		Emulator.key(code(Canvas.RIGHT));
		Emulator.key(code(Canvas.UP));
		assertEquals(x - (6 << s), v.center.x);
		assertEquals(y - (4 << s), v.center.y);
		// The zoom keys step along the levels 1, 3, 6, 9, 12; 7 and 9 take two steps.
		Emulator.key('*');
		assertEquals(6, v.getZoom());
		Emulator.key('#');
		assertEquals(3, v.getZoom());
		Emulator.key('7');
		assertEquals(9, v.getZoom());
		awaitTiles(v);
		Emulator.key('9');
		assertEquals(3, v.getZoom());
		// The control bar's zoom buttons (pointer screens have them).
		tap(21);
		assertEquals(6, v.getZoom());
		awaitTiles(v);
		tap(22);
		assertEquals(3, v.getZoom());
		// The levels end at 1 and 12.
		Emulator.key('9');
		Emulator.key('#');
		assertEquals(1, v.getZoom());
		Emulator.key('7');
		Emulator.key('7');
		Emulator.key('*');
		assertEquals(12, v.getZoom());
	}

	@Test
	public void c_tapQuakeFocusAndStep() throws Exception {
		ScreenController v = openMap();
		zoomTo(v, 3);
		locateAt(27.7172, 85.3240); // Kathmandu, 80.2 km from the Nepal quake
		tapAt(v, 28.2133, 84.7309);
		MenuPanel panel = (MenuPanel) field(v, "panel");
		ListItem quake = panel.model;
		assertEquals("M 4.4 (Nepal)", quake.getCaption().title);
		assertTrue(quake.getCaption().subtitle.startsWith("15.00 km deep at "));
		// The rows the expanded panel draws: distance from the map centre (Tracker.distance ->
		// Coordinates.distance) and the age.
		assertEquals("80.2 km", panel.itemRenderer.getInfoText(quake, v.getCenter(), 1));
		assertEquals("14 h 22 min", panel.itemRenderer.getInfoText(quake, v.getCenter(), 11));
		// The back item at the top left expands the panel; Focus is drawn at the right of its row.
		Emulator.tap(2, 2);
		assertTrue(panel.isExpanded());
		Metrics m = Services.getMetrics();
		Emulator.tap(v.getWidth() - m.rowHeight - m.iconSize / 2,
				panel.contentHeight + m.rowHeight * 3 / 2 + m.iconSize / 2);
		assertEquals(28.2133, v.getCenter().latitude, 1e-5);
		assertEquals(84.7309, v.getCenter().longitude, 1e-5);
		assertEquals(6, v.getZoom());
		// A tap where no quake lies hides the panel; FIRE picks at the view's centre, now on the quake.
		Emulator.tap(20, v.getHeight() * 2 / 3);
		assertNull(shown(v));
		Emulator.key(code(Canvas.FIRE));
		assertSame(quake, panel.model);
		// Two quakes within the pick radius: each further tap there steps, wrapping round.
		locateAt(19.3, -155.3);
		tapAt(v, 19.3, -155.34);
		assertEquals(2, ((Cursor) field(v, "picks")).size());
		ListItem first = panel.model;
		assertEquals("M 2.9 (Island of Hawaii, Hawaii)", shown(v));
		tapAt(v, 19.3, -155.34);
		assertEquals("M 3.6 (Island of Hawaii, Hawaii)", shown(v));
		tapAt(v, 19.3, -155.34);
		assertSame(first, panel.model);
		// The gadget's next (511) and back (510) buttons step too.
		tapGadget(v, 511);
		assertEquals("M 3.6 (Island of Hawaii, Hawaii)", shown(v));
		tapGadget(v, 510);
		assertSame(first, panel.model);
	}

	@Test
	public void d_pageMenu() throws Exception {
		final ScreenController v = openMap();
		// Info (6, "i-map"): the info panel shows the map tiles credits; a press closes it.
		openMenu();
		tap(6);
		ContentDialog dialog = (ContentDialog) field(app.currentPage, "infoDialog");
		assertTrue(dialog.open);
		MenuItem title = (MenuItem) ((MenuItem) field(field(dialog, "content"), "root")).getChildren().getItem(0);
		assertEquals("About map tiles", title.label);
		String[] lines = { "\u00A9 OpenStreetMap contributors", "Web: openstreetmap.org", null,
				"Tiles Courtesy of MapQuest", "Web: www.mapquest.com" };
		assertEquals(lines.length, title.getChildren().size());
		for (int i = 0; i < lines.length; i++)
			assertEquals(lines[i], ((MenuItem) title.getChildren().getItem(i)).label);
		Emulator.tap(v.getWidth() / 2, v.getHeight() / 3);
		assertFalse(dialog.open);
		// Latest (452): the newest quake in the view.
		locateAt(19.3, -155.3);
		zoomTo(v, 6);
		openMenu();
		tap(452);
		assertEquals("M 2.9 (Island of Hawaii, Hawaii)", shown(v));
		// Locate (400): the tracker's fix moves the view.
		System.setProperty("quakemap.location", "35.68,139.69");
		openMenu();
		tap(400);
		await(new Emulator.Condition() {
			public boolean holds() {
				return Math.abs(v.getCenter().latitude - 35.68) < 1e-5 && Math.abs(v.getCenter().longitude - 139.69) < 1e-5;
			}
		});
	}

	@Test
	public void e_backKeepsTheCamera() throws Exception {
		ScreenController v = openMap();
		locateAt(-33.2, -71.9);
		zoomTo(v, 9);
		GeoPoint at = v.getCenter();
		tap(2);
		assertEquals("startup", page());
		Camera camera = (Camera) field(app, "camera");
		assertEquals(at.latitude, camera.latitude, 1e-9);
		assertEquals(at.longitude, camera.longitude, 1e-9);
		assertEquals(9.0f, camera.zoom, 0f);
		// A fix on the startup page moves the camera; Map again opens the same page there, at the
		// kept zoom. The right soft key is Back too.
		locateAt(10, 20);
		assertSame(v, openMap());
		assertEquals(10, v.getCenter().latitude, 1e-6);
		assertEquals(20, v.getCenter().longitude, 1e-6);
		assertEquals(9, v.getZoom());
		Emulator.key(-7);
		assertEquals("startup", page());
	}
}
