package unnamed;

/**
 * Menu item with a type and an optional label.
 */
public class MenuItem {
   public int type;
   public String label;

   /**
    * Plain items have no children; subclasses override to return them.
    */
   public IndexedSource getChildren() {
      return null;
   }

   public MenuItem(int type) {
      this.type = type;
      this.label = null;
   }

   public MenuItem(int type, String label) {
      this.type = type;
      this.label = label;
   }
}
