package unnamed;

public abstract class Chrome {
  public MaskedScreen context;
  public CoordMapper view;
  ScreenListener listener;
  boolean enabled = true;
  protected boolean hoverable = false;
  protected boolean pressable = false;

  private boolean visible = true;
  protected boolean draggable = false;

  protected abstract boolean handleKey(Viewport view);

  protected final boolean acceptsHover(Viewport view) {
    return (this.hoverable && (0 & 1 << view.getFrameSize()) != 0);
  }

  protected void onKeyUp(Viewport view) {}

  protected final boolean isPressed() {
    return (this.pressable && this.context.fixedMask);
  }

  protected void onCommand(GeoPoint point) {}

  /**
   * context must be set before any event reaches this or acceptsDrag.
   */
  protected final boolean acceptsTouch(Viewport view) {
    return (this.visible && this.context.isAllowed(view));
  }

  protected abstract void draw(Canvas2D graphics, Viewport view, int flags);

  protected final boolean acceptsDrag(Viewport view) {
    return (this.draggable && this.context.isAllowed(view));
  }

  /**
   * Defaults report 0. Subclasses override them to measure.
   */
  public int measure(ResultSink sink, Rect bounds, int flags) {
    return 0;
  }

  public int measureRange(ResultSink sink, long from, long to, int flags) {
    return 0;
  }

  /**
   * Does nothing when no listener is set.
   */
  protected final void notifyListener() {
    if (this.listener != null)
      this.listener.onCommand(this.context.current);
  }

  protected abstract void reset();
}
