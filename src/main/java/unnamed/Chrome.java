/*
 * Abstract base for screen layers tied to a MaskedScreen: its flags say whether the layer takes
 * hover, press and drag, and the view and drag checks combine a flag with the layer's own
 * visibility test. Subclasses supply init, draw and onViewChanged, may override the view-start and
 * location hooks, and may answer item queries, which by default report 0 items.
 */
package unnamed;

public abstract class Chrome {
  public MaskedScreen layer;
  public CoordMapper projection;
  ScreenListener listener;
  boolean enabled = true;
  protected boolean hoverable = false;
  protected boolean pressable = false;

  private boolean visible = true;
  protected boolean draggable = false;

  protected abstract boolean onViewChanged(Viewport view);

  protected final boolean acceptsHover(Viewport view) {
    return (this.hoverable && (0 & 1 << view.getZoom()) != 0);
  }

  protected void onViewStarted(Viewport view) {}

  protected final boolean isPressed() {
    return (this.pressable && this.layer.fixedMask);
  }

  protected void onLocation(GeoPoint point) {}

  /**
   * layer must be set before any event reaches this or acceptsDrag.
   */
  protected final boolean acceptsView(Viewport view) {
    return (this.visible && this.layer.isVisibleAt(view));
  }

  protected abstract void draw(Canvas2D graphics, Viewport view, int flags);

  protected final boolean acceptsDrag(Viewport view) {
    return (this.draggable && this.layer.isVisibleAt(view));
  }

  public int findItems(ResultSink sink, Rect bounds, int flags) {
    return 0;
  }

  public int findItemsBetween(ResultSink sink, long from, long to, int flags) {
    return 0;
  }

  /**
   * Does nothing without a listener; otherwise passes on the layer's changeText.
   */
  protected final void notifyListener() {
    if (this.listener != null)
      this.listener.onLayerChanged(this.layer.changeText);
  }

  protected abstract void init();
}
