package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Issue 5: the quake feed into the quake layer, the map tiles through the memory cache and the
 * record store, and the busy indicator, in the host against the stub server.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class QuakeDataTest {
	static MapActivity app;
	static OverlayLayer layers;
	static QuakeLayer quakes;
	static QuakeFeed feed;
	static IndicatorBar bar;

	@BeforeClass
	public static void boot() throws Exception {
		Emulator.startServer();
		app = Emulator.startApp();
		layers = (OverlayLayer) get(app, "mapController");
		quakes = (QuakeLayer) layers.findLayer("quakes");
		feed = (QuakeFeed) get(quakes, "worker");
		bar = (IndicatorBar) get(app, "indicatorBar");
	}

	/** Job 1: the timer's first fetch fills the quake layer; forced fetches are throttled. */
	@Test
	public void a_feedIsFetchedParsedAndShown() throws Exception {
		assertTrue(Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return quakes.publishedGroup != null;
			}
		}, 10000));
		final ItemGroup group = quakes.publishedGroup;
		// 41 rows: one too short, one "n/a" and one empty magnitude are skipped
		assertEquals(38, group.items.size);
		QuakeLayerFactory factory = (QuakeLayerFactory) quakes.layer.renderer;
		long now = System.currentTimeMillis();
		StringBuffer ids = new StringBuffer();
		for (int i = 0; i < group.items.size; i++) {
			PositionedItem item = (PositionedItem) group.items.getItem(i);
			ids.append(item.getId()).append(' ');
			long age = now - item.getTimestamp();
			int colour = age <= 3 * 3600000L ? 0xF02020 : age <= 86400000L ? 0xF0A026 : 0xF0F026;
			assertEquals(item.caption.title, colour, factory.iconColor(item.caption.icon));
		}
		assertTrue(ids.indexOf("usb000q1") < 0 && ids.indexOf("15012710") < 0 && ids.indexOf("c000a0a0") < 0);
		assertTrue(contains(group, "M 4.6 (Hindu Kush region, Afghanistan)",
				"210.00 km deep at "));
		// the startup page draws the items in its view, lowest level first
		assertTrue(Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return group.sorted.size > 1;
			}
		}, 5000));
		synchronized (quakes.lock) {
			for (int i = 1; i < group.sorted.size; i++)
				assertTrue(level(group.sorted, i - 1) <= level(group.sorted, i));
			assertTrue(level(group.sorted, 0) < level(group.sorted, group.sorted.size - 1));
		}

		// the 30-second timer's task within 30 minutes: forced, so skipped
		int fetches = counter(feed, "successCount");
		app.run();
		waitIdle(feed);
		assertEquals(fetches, counter(feed, "successCount"));
		assertSame(group, quakes.publishedGroup);
		// 30 minutes later the timer fetches again and replaces the layer
		field(QuakeFeed.class, "lastFetch").setLong(feed, now - 1800000L);
		app.run();
		assertTrue(Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return quakes.publishedGroup != group;
			}
		}, 5000));
		waitIdle(feed);
		assertEquals(fetches + 1, counter(feed, "successCount"));
		assertEquals(38, quakes.publishedGroup.items.size);
	}

	/** Job 2: the map page's visible tiles are fetched once, drawn, cached and stored. */
	@Test
	public void b_tilesAreFetchedOnceCachedAndStored() throws Exception {
		app.post(new Runnable() {
			public void run() {
				app.handleCommand(new Command2(901, "map"));
			}
		});
		final TileOverlay base = (TileOverlay) layers.findLayer("base");
		assertTrue(Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return "map".equals(app.currentPage.getName()) && get(base, "tileRenderer") != null;
			}
		}, 5000));
		final ImageLoader loader = (ImageLoader) ((TileCache) get(base, "tileRenderer")).worker;
		final Viewport2 grid = (Viewport2) get(base, "tileGrid");
		final int tiles = grid.tileCols * grid.tileRows;
		assertTrue(tiles >= 2);
		assertTrue(Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return counter(loader, "successCount") >= tiles && idle(loader);
			}
		}, 10000));
		// painted: the surface colour is covered by the tiles
		int[] px = Emulator.screen();
		int surface = 0;
		for (int i = 0; i < px.length; i++)
			if ((px[i] & 0xFFFFFF) == 0xF0F0F0)
				surface++;
		assertTrue(surface + " of " + px.length, surface < px.length / 20);
		// more paints ask for nothing more
		Emulator.screen();
		Emulator.screen();
		waitIdle(loader);
		assertEquals(tiles, counter(loader, "successCount"));
		assertEquals(0, counter(loader, "failCount"));

		StringMap memory = (StringMap) get(app.getCache(), "map");
		ImageLoader fresh = new ImageLoader(new RecordStoreCache("mqosm"));
		for (int row = grid.tileTop; row < grid.tileTop + grid.tileRows; row++)
			for (int col = grid.tileLeft; col < grid.tileLeft + grid.tileCols; col++) {
				TileKey key = new TileKey(2, grid.zoomLevel, col, row);
				assertTrue(key.toString(), memory.containsKey(key.toString()));
				// the next start: a loader with no HTTP opener reads it from the store
				assertTrue(key.toString(), fresh.resolve(key) instanceof Image);
			}
	}

	/** Job 3: slot 0 (tiles) and 1 (download) light while their worker runs, out 5 s after. */
	@Test
	public void c_busyIndicatorLightsWhileWorkersRun() throws Exception {
		TileOverlay base = (TileOverlay) layers.findLayer("base");
		TileCache tiles = (TileCache) get(base, "tileRenderer");
		Worker loader = tiles.worker;
		// holding the receivers' locks keeps both workers inside their runs
		synchronized (tiles) {
			synchronized (quakes.lock) {
				loader.enqueue(new TileKey(2, 3, 0, 0), false);
				field(QuakeFeed.class, "lastFetch").setLong(feed, 0L);
				app.run();
				assertTrue(Emulator.waitFor(new Emulator.Condition() {
					public boolean holds() {
						return bar.slotStates[0] == 1 && bar.slotStates[1] == 1;
					}
				}, 5000));
				Emulator.sleep(300);
				assertEquals(1, bar.slotStates[0]);
				assertEquals(1, bar.slotStates[1]);
			}
		}
		assertTrue(Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return bar.slotStates[0] == 2 && bar.slotStates[1] == 2;
			}
		}, 5000));
		long done = System.currentTimeMillis();
		assertEquals(0, bar.slotErrors[0] + bar.slotErrors[1]);
		Emulator.sleep(4000);
		assertEquals(2, bar.slotStates[1]);
		assertTrue(Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return bar.slotStates[0] == 0 && bar.slotStates[1] == 0 && bar.activeCount == 0;
			}
		}, 3000));
		assertTrue(System.currentTimeMillis() - done < 7000);
	}

	/** A failed fetch does not start the 30-minute window: the next forced fetch runs too. */
	@Test
	public void d_failedFetchIsNotThrottled() throws Exception {
		QuakeFeed failing = new QuakeFeed();
		failing.setRootUrl("http://127.0.0.1:1");
		failing.setProgressSlot(1);
		failing.enqueue(new ValueHolder("x"), true);
		waitIdle(failing);
		failing.enqueue(new ValueHolder("x"), true);
		waitIdle(failing);
		assertEquals(2, counter(failing, "failCount"));
	}

	/** Feed text that is no number at all parses as 0, as a decimal is rounded. */
	@Test
	public void e_textThatIsNoNumberParsesAsZero() {
		assertEquals(0, TextUtil.parseIntSafe("n/a"));
		assertEquals(8, TextUtil.parseIntSafe("7.5"));
	}

	/** Magnitudes below 2.5 are dropped; 7 and up take the top band. */
	@Test
	public void f_magnitudeRule() throws Exception {
		Method parse = QuakeFeed.class.getDeclaredMethod("parseEvent", new Class[] { IndexedSource.class });
		parse.setAccessible(true);
		String row = "us,id,1,\"Friday, March 4, 2011 12:34:56 UTC\",1.0,2.0,%s,10.0,5,\"Somewhere\"";
		assertNull(parse.invoke(null, new Object[] { fields(row.replace("%s", "2.49")) }));
		EventData e = (EventData) parse.invoke(null, new Object[] { fields(row.replace("%s", "7.0")) });
		assertEquals("M7plus-w", e.caption.icon.text);
		assertEquals("M 7.0 (Somewhere)", e.caption.title);
		assertEquals(1.0, e.latitude, 0);
		assertEquals(2.0, e.longitude, 0);
	}

	/** The tile store keeps at most 128 stores, drops the least recently used, and is listed again. */
	@Test
	public void g_recordStoreCacheLimit() throws Exception {
		RecordStoreCache cache = new RecordStoreCache("t5");
		for (int i = 0; i < 130; i++) {
			cache.write(new ValueHolder("k" + i), new byte[] { (byte) i });
			if (i == 127)
				assertNotNull(cache.read(new ValueHolder("k0")));
		}
		assertEquals(128 - 4 + 2, stores("$t5:"));
		assertNotNull(cache.read(new ValueHolder("k0")));
		assertNull(cache.read(new ValueHolder("k1")));
		assertNull(cache.read(new ValueHolder("k4")));
		assertEquals(5, new RecordStoreCache("t5").read(new ValueHolder("k5"))[0]);
		String longKey = "18/123456/123456/and-some-more-text";
		cache.write(new ValueHolder(longKey), new byte[] { 9 });
		assertEquals(1, stores("$t5:H"));
		assertEquals(9, new RecordStoreCache("t5").read(new ValueHolder(longKey))[0]);
	}

	private static int stores(String prefix) throws Exception {
		String[] names = RecordStore.listRecordStores();
		int n = 0;
		for (int i = 0; names != null && i < names.length; i++)
			if (names[i].startsWith(prefix))
				n++;
		return n;
	}

	private static ObjectList fields(String row) throws Exception {
		ObjectList f = new ObjectList();
		new CsvReader((byte) 0).readRecord(new StringReader(row), f);
		return f;
	}

	private static boolean contains(ItemGroup group, String title, String subtitle) {
		for (int i = 0; i < group.items.size; i++) {
			Caption c = ((PositionedItem) group.items.getItem(i)).caption;
			if (c.title.equals(title) && c.subtitle.startsWith(subtitle))
				return true;
		}
		return false;
	}

	private static int level(ObjectList items, int i) {
		return ((PositionedItem) items.getItem(i)).caption.icon.level;
	}

	private static boolean idle(Worker w) {
		return w.getActiveCount() == 0 && ((ObjectList) get(w, "queue")).size == 0;
	}

	private static void waitIdle(final Worker w) {
		assertTrue(Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return idle(w);
			}
		}, 5000));
	}

	private static int counter(Worker w, String name) {
		return ((Integer) get(w, name)).intValue();
	}

	static Field field(Class c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	static Object get(Object o, String name) {
		for (Class c = o.getClass(); c != null; c = c.getSuperclass())
			try {
				return field(c, name).get(o);
			} catch (NoSuchFieldException e) {
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		throw new IllegalArgumentException(name);
	}
}
