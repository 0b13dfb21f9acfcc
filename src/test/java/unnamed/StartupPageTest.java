package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/**
 * The startup page (issue 4): the world map with the quakes of the feed, its menus, the Play and
 * Draw flights, the info panel and the commands that leave the page. The app starts with the feed
 * unreachable, so the first test sees Play fly to random places; the next starts the stub server
 * and runs the timer's action, which fetches the feed.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartupPageTest {
	static MapActivity app;
	/** The URLs the host was asked to open (its platformRequest reports each as a message). */
	static final Vector opened = new Vector();

	@BeforeClass
	public static void boot() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "1");
		Message.addListener(new MessageListener() {
			public void showMessage(int level, String title, String text, Throwable t) {
				String prefix = "following URL: ";
				if (text != null && text.indexOf(prefix) >= 0)
					opened.addElement(text.substring(text.indexOf(prefix) + prefix.length()));
			}
		});
		app = Emulator.startApp();
	}

	/** A field of the object, declared in its class or a superclass. */
	static Object field(Object owner, String name) {
		for (Class c = owner.getClass();; c = c.getSuperclass()) {
			try {
				java.lang.reflect.Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException e) {
				if (c.getSuperclass() == null)
					throw new AssertionError(name);
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
	}

	static int intField(Object owner, String name) {
		return ((Integer) field(owner, name)).intValue();
	}

	/** A field of the page's GameScreen. */
	static Object of(String name) {
		return field(field(app.currentPage, "primary"), name);
	}

	static boolean playing() {
		return ((Boolean) of("playing")).booleanValue();
	}

	static IndicatorBar indicators() {
		return (IndicatorBar) field(app, "indicatorBar");
	}

	static QuakeLayerBase quakes() {
		return (QuakeLayerBase) of("quakeLayer");
	}

	static MenuGrid2 mainMenu() {
		return (MenuGrid2) of("menuLayer");
	}

	static void gameKey(int action) {
		Emulator.key(((Canvas) Emulator.current()).getKeyCode(action));
		Emulator.screen();
	}

	/** Taps the centre of a menu cell as the last paint laid it out. */
	static void tapCell(MenuGrid2 grid, int row, int col) {
		Emulator.tap(grid.offsetX + (2 * col + 1) * grid.width / grid.columns / 2,
				grid.offsetY + (2 * row + 1) * grid.height / grid.rows / 2);
		Emulator.screen();
	}

	/** The left soft key opens the main menu. */
	static void openMainMenu() {
		Emulator.key(-6);
		Emulator.screen();
		assertTrue(mainMenu().open);
	}

	/** Waits, painting the screen the while, until the condition holds. */
	static void until(Emulator.Condition c) {
		assertTrue(Emulator.waitFor(() -> {
			Emulator.screen();
			return c.holds();
		}, 10000));
	}

	static Object[] waitForBubble() {
		final DialWidget bubble = (DialWidget) of("bubbleLayer");
		until(() -> bubble.labels != null && bubble.isShowing());
		return bubble.labels;
	}

	/** The place of an item, through its layer's projection. */
	static GeoPoint where(ListItem item) {
		GeoPoint p = new GeoPoint();
		quakes().projection.toGeoPoint(item.getX(), item.getY(), p);
		return p;
	}

	static void waitForCameraAt(final GeoPoint p) {
		final Camera camera = (Camera) of("camera");
		until(() -> Math.abs(camera.latitude - p.latitude) < 1e-6 && Math.abs(camera.longitude - p.longitude) < 1e-6);
	}

	static void waitForOpened(String url) {
		until(() -> opened.size() > 0);
		assertEquals(url, opened.elementAt(0));
	}

	@Test
	public void a_playWithoutQuakesFliesToRandomPlacesAndALongPressEndsIt() {
		// the first fetch of the feed fails: the Download slot shows the error, the layer stays empty
		until(() -> indicators().slotErrors[1] == 1);
		assertNull(quakes().publishedGroup);
		openMainMenu();
		gameKey(Canvas.FIRE);
		assertTrue(playing());
		Object[] labels = waitForBubble();
		assertTrue(labels[0].toString(), labels[0].toString().matches("[NS] .*\\d.* [EW] .*\\d.*"));
		assertEquals(".....", labels[1].toString());
		// a press held longer than 750 ms ends the round
		Emulator.display().pointerPressed(100, 100);
		Emulator.sleep(900);
		Emulator.display().pointerReleased(100, 100);
		until(() -> !playing());
	}

	@Test
	public void c_playFliesFromQuakeToQuakeOfTheDayAndEveryOtherRoundShowsThePromo() throws Exception {
		// the feed comes up: what the 30-second timer posts fetches it for the camera's place
		Emulator.startServer();
		app.post(app);
		until(() -> quakes().publishedGroup != null);
		// Round 2 (a played the first): the control bar's home icon opens the menu, a tap plays.
		ControlBar bar = (ControlBar) ((ObjectList) field(of("normalHandlers"), "children")).getItem(3);
		Emulator.tap(bar.margin + bar.iconSize / 2, Emulator.current().getHeight() - bar.buttonSize / 2);
		Emulator.screen();
		assertTrue(mainMenu().open);
		tapCell(mainMenu(), 0, 0);
		assertTrue(playing());
		ItemGroup route = (ItemGroup) of("resultCursor");
		assertEquals(10, route.items.size);
		for (int i = 0; i < route.items.size; i++) {
			ListItem quake = (ListItem) route.items.getItem(i);
			assertTrue(quakes().publishedGroup.items.contains(quake));
			assertTrue(System.currentTimeMillis() - quake.getTimestamp() < 86400000L);
		}
		Object[] labels = waitForBubble();
		ListItem first = (ListItem) route.items.getItem(0);
		assertEquals(first.getCaption().title, labels[0].toString());
		assertTrue(labels[0].toString(), labels[0].toString().matches("M \\d\\.\\d \\(.+\\)"));
		assertTrue(labels[1].toString(), labels[1].toString().matches("(\\d+h)?\\d+ ?min ago"));
		waitForCameraAt(where(first));
		// A double tap ends the round; the promo slides in, and its tap opens the link.
		Emulator.tap(100, 100);
		Emulator.tap(100, 100);
		final LoadingIndicator promo = (LoadingIndicator) of("adLayer");
		until(() -> promo.animating && intField(promo, "offsetY") == 0);
		opened.clear();
		Emulator.tap(Emulator.current().getWidth() / 2, intField(promo, "baseY"));
		assertFalse(playing());
		waitForOpened("http://beta.vendor.example/quake");

		// Round 3 by keys: FIRE plays, FIRE ends, and no promo follows.
		openMainMenu();
		gameKey(Canvas.FIRE);
		assertTrue(playing());
		gameKey(Canvas.FIRE);
		until(() -> !playing());
		assertFalse(promo.animating);
	}

	@Test
	public void d_drawFliesToOneRandomQuake() {
		openMainMenu();
		gameKey(Canvas.RIGHT);
		gameKey(Canvas.FIRE);
		assertTrue(playing());
		ItemGroup route = (ItemGroup) of("resultCursor");
		assertEquals(1, route.items.size);
		ListItem quake = (ListItem) route.items.getItem(0);
		assertTrue(quakes().publishedGroup.items.contains(quake));
		assertEquals(quake.getCaption().title, waitForBubble()[0].toString());
		waitForCameraAt(where(quake));
		// a soft key ends the round too
		Emulator.key(-6);
		until(() -> !playing());
	}

	static String text(MenuItem item) {
		StringBuffer b = new StringBuffer();
		if (item.label != null)
			b.append(item.label).append('\n');
		IndexedSource children = item.getChildren();
		for (int i = 0; children != null && i < children.size(); i++)
			b.append(text((MenuItem) children.getItem(i)));
		return b.toString();
	}

	static ContentDialog panelShowing(String key) {
		final ContentDialog panel = (ContentDialog) of("infoPanel");
		assertTrue(panel.open);
		TreeItemRenderer content = (TreeItemRenderer) field(panel, "content");
		assertEquals(text(app.getHelpContent(key)), text((MenuItem) field(content, "root")));
		until(() -> intField(panel, "opacity") == 100);
		return panel;
	}

	@Test
	public void e_helpAndAboutShowTheirTextInTheInfoPanelUntilAPress() {
		openMainMenu();
		gameKey(Canvas.DOWN);
		gameKey(Canvas.RIGHT);
		gameKey(Canvas.FIRE);
		ContentDialog panel = panelShowing("help");
		int up = ((Canvas) Emulator.current()).getKeyCode(Canvas.UP);
		Emulator.display().keyPressed(up);
		until(() -> !panel.open);
		Emulator.display().keyReleased(up);

		openMainMenu();
		tapCell(mainMenu(), 2, 0);
		panelShowing("about");
		Emulator.display().pointerPressed(50, 50);
		until(() -> !panel.open);
		Emulator.display().pointerReleased(50, 50);
	}

	@Test
	public void f_webOpensItsUrlAndMapGoesToTheMapPage() {
		opened.clear();
		tapCell((MenuGrid2) of("startMenuGrid"), 0, 1);
		waitForOpened("http://beta.vendor.example/quake");
		assertEquals("startup", app.currentPage.getName());

		// the key cursor of the one-row start menu wraps: LEFT on Map steps to Web, LEFT again to Map
		MenuGrid2 start = (MenuGrid2) of("startMenuGrid");
		for (int i = 0; i < 2 && intField(start, "selectedColumn") != 0; i++)
			gameKey(Canvas.LEFT);
		assertEquals(0, intField(start, "selectedColumn"));
		gameKey(Canvas.LEFT);
		assertEquals(1, intField(start, "selectedColumn"));
		gameKey(Canvas.LEFT);
		gameKey(Canvas.FIRE);
		assertEquals("map", app.currentPage.getName());
		Emulator.key(-7);
		assertEquals("startup", app.currentPage.getName());
	}

	@Test
	public void g_aPressOnOneCellAndReleaseOnAnotherRunsNothing() {
		openMainMenu();
		MenuGrid2 menu = mainMenu();
		int x = menu.offsetX + menu.width / 4;
		int rowHeight = menu.height / menu.rows;
		Emulator.display().pointerPressed(x, menu.offsetY + rowHeight / 2);
		Emulator.display().pointerReleased(x, menu.offsetY + rowHeight * 3 / 2);
		Emulator.sleep(300);
		assertFalse(playing());
		assertFalse(((ContentDialog) of("infoPanel")).open);
		assertTrue(menu.open);
		for (int i = 0; i < menu.items.size(); i++)
			assertFalse(((Command2) menu.items.getItem(i)).isPressed());
		Emulator.key(-6);
		assertFalse(menu.open);
	}

	@Test
	public void h_infoLinesBecomeTitleTextRuleAndSmallPrintWrappedToTheWidth() {
		MenuItem title = (MenuItem) app.getHelpContent("about").getChildren().getItem(0);
		assertEquals(10, title.type);
		int[] types = { 20, 20, 20, 50, 21 };
		for (int i = 0; i < types.length; i++)
			assertEquals(types[i], ((MenuItem) title.getChildren().getItem(i)).type);
		assertEquals("© 2012 Example Corp. All rights reserved.", ((MenuItem) title.getChildren().getItem(4)).label);

		ScreenGraphics g = new ScreenGraphics(Image.createImage(176, 220).getGraphics(), 176, 220);
		g.setFont("subtle");
		String line = ((MenuItem) ((MenuItem) app.getHelpContent("help").getChildren().getItem(0)).getChildren().getItem(0)).label;
		TextWrapper wrapper = new TextWrapper();
		wrapper.wrapInto(g, line, 100);
		assertTrue(wrapper.lines.count > 2);
		StringBuffer joined = new StringBuffer();
		for (int i = 0; i < wrapper.lines.count; i++) {
			String l = wrapper.getLine(i);
			assertTrue(l, g.stringWidth(l.trim()) <= 100);
			// lines break after a word, never inside one
			assertTrue(l, i == wrapper.lines.count - 1 || TextUtil.isSeparator(l.charAt(l.length() - 1)));
			joined.append(l);
		}
		assertEquals(line, joined.toString());
		// a word wider than the line is cut where the width runs out; a line break ends a line
		wrapper.lines.reset();
		wrapper.wrapInto(g, "Earthquakeearthquakeearthquake\nmap", 40);
		assertEquals("map", wrapper.getLine(wrapper.lines.count - 1));
		for (int i = 0; i < wrapper.lines.count; i++)
			assertTrue(g.stringWidth(wrapper.getLine(i)) <= 40);
		// with an ellipsis, a line that leaves text behind ends in it and still fits
		wrapper.lines.reset();
		int taken = wrapper.fitLine(g, line, 0, 100, "..");
		assertTrue(taken > 0 && taken < line.length());
		assertTrue(wrapper.getLine(0).endsWith(".."));
		assertTrue(g.stringWidth(wrapper.getLine(0)) <= 100);
	}

	/** The tick worker keeps a period between posts when a request wakes it during the wait. */
	@Test
	public void i_aRequestDuringTheWaitDoesNotBringTheTickForward() {
		final Vector posts = new Vector();
		Throttler ticks = new Throttler(null, task -> posts.addElement(new Long(System.currentTimeMillis())), null,
				new Object());
		long start = System.currentTimeMillis();
		ticks.requestTicks(2);
		Emulator.sleep(20);
		ticks.requestTicks(2);
		assertTrue(Emulator.waitFor(() -> posts.size() == 2, 2000));
		assertTrue(((Long) posts.elementAt(0)).longValue() - start >= 95);
		assertTrue(((Long) posts.elementAt(1)).longValue() - ((Long) posts.elementAt(0)).longValue() >= 95);
	}

	@Test
	public void z_exitEndsTheAppThroughTheEndPath() {
		Emulator.key(-7);
		assertTrue(Emulator.waitFor(() -> !(MIDletBridge.getCurrentMIDlet() instanceof TestMidlet), 5000));
		assertTrue(((Boolean) field(app.midlet, "finished")).booleanValue());
	}
}
