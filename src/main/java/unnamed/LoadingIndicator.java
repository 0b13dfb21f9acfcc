/*
 * Shows an icon delivered through its Worker and animates it across the screen. The constructor
 * makes this the worker's parent, so results reach onResult; onResult stores the icon and URL
 * under the lock that draw and isCacheValid also take. onTick moves the icon while the tick count
 * runs up to maxTicks, and during that time a release on the icon yields command 909 carrying the
 * URL last drawn.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class LoadingIndicator implements ResultHandler, InputHandler {
  final Worker worker;
  private String url;
  private Object icon;
  long receivedTime;
  int roundsSinceReceived;
  int tick;
  int maxTicks;
  boolean animating;
  private String shownUrl;
  private int offsetX;
  private int offsetY;
  private int baseY;
  private int iconHeight;
  final Object lock = new Object();

  public LoadingIndicator(Worker worker) {
    this.worker = worker;
    worker.setParent(this);
  }

  public final boolean isCacheValid() {
    synchronized (this.lock) {
      // The icon counts as fresh for 9 * 60 * 1000 ms, nine minutes after it arrived.
      return (this.icon != null && System.currentTimeMillis() - this.receivedTime < 9L * 60L * 1000L);
    }
  }

  public final boolean isShowing() {
    return this.animating;
  }

  public final void draw(Canvas2D canvas) {
    if (!this.animating)
      return;
    synchronized (this.lock) {
      if (this.icon != null) {
        int cx = canvas.getWidth() / 2;
        this.baseY = 3 * canvas.getHeight() / 4 + this.offsetY;
        canvas.drawImage(this.icon, cx + this.offsetX, this.baseY, Graphics.HCENTER | Graphics.VCENTER, false);
        this.iconHeight = canvas.imageHeight(this.icon);
        this.shownUrl = this.url;
      } else {
        this.shownUrl = null;
      }
    }
  }

  public final boolean needsTicks() {
    return (this.maxTicks > 0);
  }

  public final boolean onTick(ScheduledTask task) {
    if (++this.tick < this.maxTicks) {
      this.animating = true;
      // First quarter slides in from the top, last quarter slides out to the left
      double factor = 4.0D * this.tick / this.maxTicks;
      int newOffsetX = 0;
      int newOffsetY = 0;
      // With maxTicks 40 on a 320-pixel-high target, tick 5 gives factor 0.5 and offsetY -128,
      // ticks 10 to 30 give no offset, and tick 35 shifts left by half the width.
      if (factor < 1.0D) {
        newOffsetY = -(int)((1.0D - factor) * 0.8D * task.target.getHeight());
      } else if (factor > 3.0D) {
        newOffsetX = -(int)((factor - 3.0D) * task.target.getWidth());
      }
      // Repaints and returns true only when the offsets changed; the still middle phase returns
      // false.
      if (this.tick == 0 || newOffsetX != this.offsetX || newOffsetY != this.offsetY) {
        this.offsetX = newOffsetX;
        this.offsetY = newOffsetY;
        task.target.repaint();
        return true;
      }
    } else {
      this.animating = false;
    }
    return false;
  }

  public final boolean acceptsInput() {
    return this.animating;
  }

  public final Selectable findTarget(PointerEvent event) {
    if (!this.animating)
      return null;
    int top = this.baseY - this.iconHeight;
    int bottom = this.baseY + this.iconHeight;
    // The hit band is baseY plus or minus the icon height with no horizontal check; a release of
    // key code 128 also counts.
    if (event.isRelease() && ((event.isPointer() && event.y >= top
        && event.y <= bottom) || (event.isKey() && event.keyCode == 128)))
      return new Command2(909, this.shownUrl);
    return null;
  }

  public final void onResult(int resultType, Object key, Object value) {
    if ((resultType & 0x2) <= 0 || key == null || value == null)
      return;
    synchronized (this.lock) {
      this.receivedTime = System.currentTimeMillis();
      this.icon = value;
      this.url = key.toString();
      this.shownUrl = null;
      this.roundsSinceReceived = 0;
      this.offsetX = 0;
      this.offsetY = 0;
    }
  }
}
