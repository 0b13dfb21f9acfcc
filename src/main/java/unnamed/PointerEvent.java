/*
 * Wraps one input event as a set of type bits plus a key code and coordinates. It forwards size,
 * orientation and repaint calls to the view it came from, so handlers can treat it as that view.
 * Key events keep bits within 0xF0000 and pointer events keep bits within 0x700000. The is…
 * methods test masks over these bits, and the delta methods turn direction bits in the key code
 * into -1, 0 or +1 steps for key repeats and releases.
 */
package unnamed;

/**
 * A pointer or key event, with the view it happened on.
 */
public final class PointerEvent implements HostView {
   /**
    * Holds only the bits kept by the factory method that built the event.
    */
   private int type;
   public final int keyCode;
   public final int x;
   public final int y;
   private final HostView target;

   private PointerEvent(int type, int keyCode, int x, int y,
         HostView target) {
      this.type = type;
      this.keyCode = keyCode;
      this.x = x;
      this.y = y;
      this.target = target;
   }

   /**
    * Pointer events keep only the 0x700000 bits and have state 0, so isKeyRepeatOrRelease is false and both
    * deltas are 0.
    */
   public static PointerEvent create(int type, int x, int y,
         HostView target) {
      return new PointerEvent(type & 0x700000, 0, x, y, target);
   }

   /**
    * Key events are placed at the centre of the target view, for example 120,160 on a 240x320
    * view, and bits outside 0xF0000 are dropped.
    */
   public static PointerEvent create(int type, int keyCode, HostView target) {
      return new PointerEvent(type & 0xF0000, keyCode,
            target.getWidth() / 2, target.getHeight() / 2, target);
   }

   /**
    * This mask spans both bit groups, so key and pointer presses both count.
    */
   public final boolean isPress() {
      // For example, 0x20000 from a key event and 0x100000 from a pointer event both pass.
      if ((type & 0x120000) != 0)
         return true;
      return false;
   }

   public final boolean isKeyRepeat() {
      if ((type & 0x40000) != 0)
         return true;
      return false;
   }

   public final boolean isRelease() {
      // Releases are recognised the same way: 0x80000 for keys and 0x400000 for pointers.
      if ((type & 0x480000) != 0)
         return true;
      return false;
   }

   public final boolean isPointer() {
      if ((type & 0x700000) != 0)
         return true;
      return false;
   }

   public final boolean isKey() {
      if ((type & 0xF0000) != 0)
         return true;
      return false;
   }

   public final boolean isKeyRepeatOrRelease() {
      // Only the key bits 0x80000 and 0x40000 count, so pointer events always get zero deltas.
      if ((type & 0x80000) != 0
         || (type & 0x40000) != 0)
         return true;
      return false;
   }

   public final int getDeltaX() {
      int delta = 0;
      if (isKeyRepeatOrRelease()) {
         // Opposite bits cancel when both are set; for example, keyCode 0x24 on a repeat gives
         // deltaX -1 and deltaY +1.
         if ((keyCode & 4) != 0) {
            --delta;
         }
         if ((keyCode & 8) != 0) {
            ++delta;
         }
      }
      return delta;
   }

   public final int getDeltaY() {
      int delta = 0;
      if (isKeyRepeatOrRelease()) {
         if ((keyCode & 0x10) != 0) {
            --delta;
         }
         if ((keyCode & 0x20) != 0) {
            ++delta;
         }
      }
      return delta;
   }

   public final int getWidth() {
      return target.getWidth();
   }

   public final int getHeight() {
      return target.getHeight();
   }

   public final boolean isLandscape() {
      return target.isLandscape();
   }

   public final void repaint() {
      target.repaint();
   }

   public final void repaint(int x, int y, int w, int h) {
      target.repaint(x, y, w, h);
   }
}
