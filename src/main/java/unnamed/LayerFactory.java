/*
 * Describes one map layer by name, view class, z-order and zoom levels, and passes view creation
 * back to the LayerHost given at construction.
 */
package unnamed;

/**
 * Layer factory.
 */
public abstract class LayerFactory {
   private final LayerHost host;
   private final int[] zoomLevels;
   public String name;
   public final Class viewClass;
   public int zOrder;

   public LayerFactory(LayerHost host, String name, Class viewClass) {
      this(host, name, viewClass, null);
   }

   public LayerFactory(LayerHost host, String name, Class viewClass, int[] zoomLevels) {
      this.host = host;
      this.name = name;
      this.viewClass = viewClass;
      // A null list means a single zoom level of 1; otherwise the array is copied, so later
      // changes by the caller do not reach this factory.
      if (zoomLevels == null) {
         this.zoomLevels = new int[] { 1 };
      }
      else {
         this.zoomLevels = new int[zoomLevels.length];
         System.arraycopy(zoomLevels, 0, this.zoomLevels, 0, zoomLevels.length);
      }
      new LayerDefaults((byte) 0);
      // Every factory starts at z-order 100; the public field can be changed afterwards.
      zOrder = 100;
   }

   /**
    * Creates the view for this layer through the host.
    */
   public final Worker createWorker() {
      return host.createWorker(this);
   }

}
