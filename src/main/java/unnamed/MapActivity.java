/*
 * Drives the map application's page navigation and the services shared around it. onInitialize
 * restores the camera from the record store and creates the canvas and indicator bar. onStart then
 * builds the projection and overlay layer that createPage needs for both pages, registers for
 * tracker results and schedules run. Both pages share one camera: the map page copies it in on
 * entry and back out when another page is created or on destroy, and onDestroy then writes it to
 * the store. Task progress is counted per slot to drive the indicator bar, and results go to the
 * attached page or move the camera.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

public final class MapActivity extends NavigationController implements ResultHandler, SelectionListener, Runnable {
   /**
    * Serializes taskStarted and taskFinished, which the location worker thread calls, so each
    * counter update and its indicator-bar call happen together.
    */
   private final Object lock = new Object();
   // number of running tasks per indicator slot
   private final int[] busyCounts;
   private LayerHost layerHost;
   private Camera camera;
   private MapCanvas canvas;
   private CoordMapper projection;
   private OverlayLayer mapController;
   private GamePage mapPage;
   private IndicatorBar indicatorBar;
   private ListEntry info;
   private ResultHandler resultHandler;

   public MapActivity(ListEntry info, LayerHost layerHost) {
      this.info = info;
      this.layerHost = layerHost;
      this.camera = new Camera();
      this.busyCounts = new int[4];

      // One counter per indicator slot. taskStarted and taskFinished accept only indices 0 to 3,
      // matching this length.
      for(int i = 0; i < 4; ++i) {
         this.busyCounts[i] = 0;
      }

   }

   protected final void onInitialize() {
      try {
         byte[] data;
         // Stored state is read under the "map-act-state" name; any failure leaves the freshly
         // constructed camera as it is.
         if((data = this.readRecord("map-act-state")) != null) {
            this.camera.load(new BinaryReader(data));
         }
      } catch (Throwable e) {
         // missing or unreadable saved state is ignored
      }

      // Runs after the restore, so the host sees the loaded position.
      this.layerHost.prepareCamera(this.camera);
      WorkerPool.start();
      this.canvas = new MapCanvas(Display.getDisplay(super.midlet));
      this.indicatorBar = new IndicatorBar(this.metrics, this.canvas, this.canvas);
   }

   protected final void onStart() {
      this.projection = new MercatorProjection();
      this.mapController = new OverlayLayer(this.layerHost, this.projection, this.canvas);
      // The controller's items are rebuilt from the world's layers. Each layer must also be a
      // MaskedScreen or the cast throws.
      this.mapController.layerViews.clear();
      this.mapController.selectedItem = null;
      LayerFactory[] layers;
      // A null layer array leaves the controller with no layer views.
      if((layers = this.mapController.host.getLayers()) != null) {
         for(int i = 0; i < layers.length; ++i) {
            this.mapController.addLayer((MaskedScreen)layers[i]);
         }
      }

      Services.tracker.addListener(this);
      // Hands the canvas and this Runnable to ScheduledTask2; run pushes the current camera
      // position to the overlay layer.
      ScheduledTask2.schedule(this.canvas, this);
   }

   protected final void onPause() {
      // Reverses onStart: scheduled work is cancelled, the canvas worker is stopped, and location
      // tracking is stopped and unregistered, so no results arrive while paused.
      ScheduledTask2.cancelAll();
      if(this.canvas != null) {
         this.canvas.stopWorker();
      }

      Services.tracker.stop();
      Services.tracker.removeListener(this);
   }

   protected final void onDestroy() {
      if(this.mapPage != null) {
         // Copies the map page's view into the camera first, so the last visible map position is
         // what gets saved.
         this.mapPage.saveCamera(this.camera);
      }

      try {
         ByteArrayOutputStream stream = new ByteArrayOutputStream(128);
         this.camera.store(new DataWriter(stream));
         byte[] data;
         // Nothing is written when the camera serializes to zero bytes.
         if((data = stream.toByteArray()).length > 0) {
            RecordStore store = RecordStore.openRecordStore("map-act-state", true);

            try {
               // A next ID of 1 means the store has never held a record, so addRecord creates
               // record 1; later runs overwrite record 1 in place. Any storage error is swallowed
               // and the state is not saved.
               if(store.getNextRecordID() == 1) {
                  store.addRecord(data, 0, data.length);
               } else {
                  store.setRecord(1, data, 0, data.length);
               }
            } finally {
               store.closeRecordStore();
            }

         }
      } catch (Throwable e) {
         return;
      }
   }

   protected final String getStartPage() {
      return "startup";
   }

   protected final boolean handleOther(Command2 command) {
      switch(command.getId()) {
      // Command 400 ("Locate") starts one tracker fetch, whose fix returns through onResult as
      // type 4.
      case 400:
         Services.tracker.start();
         return true;
      default:
         return false;
      }
   }

   protected final Page createPage(String name) {
      // The map page is built once, with its ScreenController wired to the overlay layer and the
      // indicator bar added, and is reused afterwards. In both cases the shared camera is applied
      // on entry.
      if("map".equals(name)) {
         if(this.mapPage == null) {
            ScreenController mapView = new ScreenController(this.layerHost, this.projection, this.canvas, this.mapController);
            this.mapPage = new GamePage(name, this.canvas, mapView, this.canvas, this.info.createPageMenu());
            this.mapPage.views.addChild(this.indicatorBar);
            this.mapController.setMapView(mapView);
            this.mapPage.applyCamera(this.camera);
            mapView.onViewChanged();
         } else {
            this.mapPage.applyCamera(this.camera);
         }

         return this.mapPage;
      } else {
         // Any other page first saves the map page's view into the camera, so the startup screen
         // opens where the map was left.
         if(this.mapPage != null) {
            this.mapPage.saveCamera(this.camera);
         }

         if("startup".equals(name)) {
            IndexedSource startMenu = Services.createMenu(new Command2[]{new Command2(901, "map"), new Command2(902, "http://beta.vendor.example/quake")});
            Command2 leftCommand = new Command2(3);
            Command2 rightCommand = new Command2(1);
            // The draw soft key exists only when the screen reports a pointer; the main menu lists
            // the draw command in every case.
            Command2 drawCommand = Services.hasPointer()?new Command2(35):null;
            Command2[] mainCommands = new Command2[]{new Command2(31), new Command2(35), new Command2(400), new Command2(5, "help"), new Command2(90, "about")};
            IndexedSource mainMenu = Services.createMenu(mainCommands);
            ImageLoader tileLoader = new ImageLoader();
            tileLoader.setBasePath("/cache/map/shaded-relief/ne3/day");
            tileLoader.setFileExt("jpg");
            tileLoader.setScale(3);
            // The tile loader reads jpg relief tiles from the given base path at scale 3, and the
            // screen's data layer is the overlay layer named "quakes".
            GameScreen gameScreen = new GameScreen(this.canvas, this.canvas, this.camera, this.mapController.findLayer("quakes"), tileLoader, this.info.createPromoWorker(), startMenu, mainMenu, leftCommand, rightCommand, drawCommand);
            return new LayeredView(name, this.canvas, gameScreen, this.indicatorBar, gameScreen, leftCommand, rightCommand);
         } else {
            // Names other than "map" and "startup" yield null.
            return null;
         }
      }
   }

   protected final void attachPage(Page page) {
      // Pages that do not handle results clear the handler, so onResult falls back to moving the
      // camera. Input and paint listeners are only replaced, never cleared, so a page lacking
      // those interfaces leaves the previous page's listeners on the canvas.
      if(page instanceof ResultHandler) {
         this.resultHandler = (ResultHandler)page;
      } else {
         this.resultHandler = null;
      }

      if(page instanceof InputHandler) {
         this.canvas.setSecondaryListener((InputHandler)page);
      }

      if(page instanceof Paintable) {
         this.canvas.setListener((Paintable)page);
      }

   }

   protected final void detachPage(Page page) {
      if(page != null) {
         page.onLeave();
      }

   }

   public final String getCommandLabel(Command2 command, String fallback) {
      // Known ids map to fixed English labels. Otherwise the fallback is returned, and only a null
      // fallback yields "a:" plus the id; for example, id 7 with a null fallback gives "a:7".
      // Services.createMenu passes "?", so unknown ids in its menus read "?".
      switch(command.getId()) {
      case 5:
         return "Help";
      case 6:
         return "Info";
      case 9:
         return "Settings";
      case 31:
         return "Play";
      case 32:
         return "Pause";
      case 35:
         return "Draw";
      case 90:
         return "About";
      case 400:
         return "Locate";
      case 430:
         return "Mark";
      case 450:
         return "Search";
      case 452:
         return "Latest";
      case 490:
         return "Map";
      case 551:
         return "Focus";
      case 560:
         return "Edit";
      case 561:
         return "Remove";
      case 570:
         return "Share";
      case 580:
         return "Call";
      case 582:
         return "Web";
      case 585:
         return "Email";
      case 901:
         return "Map";
      case 902:
         return "Web";
      default:
         String generated = "a:" + command.getId();
         return fallback != null?fallback:generated;
      }
   }

   /**
    * The activity itself serves as progress listener and result handler, so tracker reports reach
    * the per-slot counters and onResult below.
    */
   public final SelectionListener getProgressListener() {
      return this;
   }

   public final ResultHandler getResultHandler() {
      return this;
   }

   public final void taskStarted(int index) {
      // Indices outside 0 to 3 are ignored, and indicator-bar exceptions are swallowed after the
      // count has already changed.
      if(index >= 0 && index < 4) {
         synchronized(this.lock) {
            try {
               ++this.busyCounts[index];
               this.indicatorBar.markBusy(index);
            } catch (Exception e) {
               ;
            }

         }
      }
   }

   public final void taskFinished(int index, int result) {
      if(index >= 0 && index < 4) {
         synchronized(this.lock) {
            try {
               // The bar is marked done, with a 5000 ms value, only when the slot's last running
               // task ends; earlier finishes only report their result. For example, with two tasks
               // started in slot 2, the first finish calls reportResult and the second drops the
               // count to 0 and calls markDone.
               if(--this.busyCounts[index] == 0) {
                  this.indicatorBar.markDone(index, result, 5000L);
               } else {
                  this.indicatorBar.reportResult(index, result);
               }
            } catch (Exception e) {
               ;
            }

         }
      }
   }

   public final void onResult(int type, Object source, Object value) {
      // An attached page that handles results receives every result. Without one, only a type-4
      // GeoPoint is acted on: the camera moves to it and the current page is repainted.
      if(this.resultHandler != null) {
         this.resultHandler.onResult(type, source, value);
      } else if(value instanceof GeoPoint && type == 4) {
         this.camera.setPosition((GeoPoint)value);
         super.currentPage.repaint();
      }

   }

   public final MenuItem getHelpContent(String key) {
      // "help" and "about" give fixed text, with "about" adding the entry's title and version.
      // "i-map" uses the entry's map info lines, and any other key yields null.
      if("help".equals(key)) {
         return MenuBuilder.parseMenu(new String[]{"Introduction", "  With Quake Map you can easily browse and animate online earthquake data (from USGS) on a globe map.", " -", "  See more help docs from the web site."});
      } else if("about".equals(key)) {
         String title = this.info.getTitle();
         String version = this.info.getVersion();
         return MenuBuilder.parseMenu(new String[]{title, "  Version: " + version, "  Web: vendor.example", "  Mail: beta@vendor.example", " -", " ^© 2012 Example Corp. All rights reserved."});
      } else {
         return "i-map".equals(key)?MenuBuilder.parseMenu(this.info.getMapInfoLines()):null;
      }
   }

   public final void run() {
      // Keeps the overlay layer's location in step with the camera position.
      this.mapController.updateLocation(this.camera.getPosition());
   }
}
