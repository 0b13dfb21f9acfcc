/*
 * Earthquake map definition. getStyle wraps this entry in a MapActivity whose layers come from a
 * QuakeLayerFactory. createTileLoader and createPromoWorker supply two background workers on
 * separate progress slots, both using the controller's shared cache. The static tileOverlayClass
 * cache is shared by every instance.
 */
package a.mob.app.map.quakemap;

import unnamed.IndexedSource;
import unnamed.Command2;
import unnamed.QuakeLayerFactory;
import unnamed.Worker;
import unnamed.ReminderTask;
import unnamed.RecordStoreCache;
import unnamed.ImageLoader;
import unnamed.HttpOpener;
import unnamed.ListEntry;
import unnamed.MapActivity;
import unnamed.Services;

/**
 * Earthquake map.
 */
public final class QuakeMap extends ListEntry {
   /**
    * Resolved on the first getStyle call and reused after that, so TileOverlay is looked up once.
    */
   private static Class tileOverlayClass;

   public QuakeMap() {
   }

   public final MapActivity getStyle() {
      // The conditional stores and returns the class in one expression; if the class is missing,
      // loadClass raises NoClassDefFoundError.
      return new MapActivity(this, new QuakeLayerFactory(this, tileOverlayClass == null
            ? (tileOverlayClass = loadClass("unnamed.TileOverlay")) : tileOverlayClass));
   }

   public final String getTitle() {
      return "Quake Map (beta)";
   }

   public final String getVersion() {
      return "0.9.5 (beta)";
   }

   public final String[] getMapInfoLines() {
      return new String[] { "About map tiles", " ^\u00A9 OpenStreetMap contributors", "  Web: openstreetmap.org", " -",
         " ^Tiles Courtesy of MapQuest", "  Web: www.mapquest.com" };
   }

   public final IndexedSource createPageMenu() {
      return Services.createMenu(new Command2[] { new Command2(400), new Command2(452), new Command2(6, "i-map") });
   }

   protected final Worker createTileLoader() {
      // currentTimeMillis % 4 is 0..3, so host is 1..4, which spreads requests over four tile
      // hosts; for example, 1003 ms gives 1003 % 4 = 3, which selects otile4.
      int host = 1 + (int) (System.currentTimeMillis() % 4L);
      // Tiles are cached in a record store named "mqosm" and also in the controller's cache set
      // below.
      ImageLoader loader = new ImageLoader(new RecordStoreCache("mqosm"));
      loader.setHttpOpener(new HttpOpener());
      loader.setFlags(1);
      loader.setRootUrl("http://otile" + host + ".mqcdn.com/tiles/1.0.0/osm");
      loader.setBasePath("/cache/map/osm/mapquest");
      loader.setFileExt("jpg");
      loader.setCache(Services.controller.getCache());
      // Tiles get priority 0; the worker from createPromoWorker uses 1.
      loader.setProgressSlot(0);
      return loader;
   }

   public final Worker createPromoWorker() {
      ReminderTask worker = new ReminderTask();
      worker.setFlags(1);
      worker.setCache(Services.controller.getCache());
      worker.setProgressSlot(1);
      return worker;
   }

   private static Class loadClass(String name) {
      try {
         return Class.forName(name);
      }
      catch (ClassNotFoundException ce) {
         // Turning the checked exception into an Error lets getStyle call this without declaring a
         // checked exception.
         throw new NoClassDefFoundError(ce.getMessage());
      }
   }
}
