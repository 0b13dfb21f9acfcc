package unnamed;

/**
 * Stacks a control bar, a content dialog and a menu grid in views, and forwards map actions to
 * app.
 */
public abstract class BasePanel implements Page, ResultHandler, InputHandler {
  private final MapListener app;
  public final CompositeLayer views;
  private final MenuGrid2 pager;
  private final Scheduler cache;
  private final ContentDialog toolbar;
  private Selectable pendingAction;

  public BasePanel(MapListener app, Scheduler scheduler, IndexedSource items) {
    Command2 zoomInCommand;
    Command2 zoomOutCommand;
    this.app = app;
    this.cache = scheduler;
    zoomInCommand = null;
    zoomOutCommand = null;
    // Without zoom buttons, ControlBar gets null in both zoom slots.
    if (Services.settings.hasZoomButtons()) {
      zoomInCommand = new Command2(21);
      zoomOutCommand = new Command2(22);
    }
    this.views = new CompositeLayer();
    this.views.addChild(
        new ControlBar(Services.getCurrentMenu(), new Command2(3), new Command2(2), zoomInCommand,
            zoomOutCommand, null));
    this.views.addChild(
        this.toolbar = new ContentDialog(Services.getCurrentMenu(), scheduler));
    this.views.addChild(this.pager = new MenuGrid2(Services.getCurrentMenu(), items));
  }

  public final void sendMessage(Camera camera) {
    this.app.showCamera(camera);
  }

  public final void postMessage(Camera camera) {
    this.app.saveCamera(camera);
  }

  public final void refreshAll() {
    this.pager.reset();
    this.toolbar.reset();
    this.toolbar.selected2 = false;
    this.app.onReset();
  }

  /**
   * Every id returns true. Unrecognised ids just close the grid. The try blocks swallow exceptions
   * so the grid still closes.
   */
  public final boolean handleCommand(Command2 command) {
    int id = command.getId();
    if (id == 400) {
      Services.currentScreen.handleCommand(command);
      closeIfOpen(true);
      return true;
    }
    if (id == 21) {
      zoomIn(false);
      return true;
    }
    if (id == 22) {
      zoomOut(false);
      return true;
    }
    if (id == 450) {
      try {
        this.app.onSearch();
      } catch (Exception e) {}
      closeIfOpen(true);
      return true;
    }
    if (id == 452) {
      this.app.onLatest();
      closeIfOpen(true);
      return true;
    }
    if (id == 430) {
      try {
        new Caption("Test", "Testing", Key.of("Favorite"));
        this.app.onMark();
      } catch (Exception e) {}
      closeIfOpen(true);
      return true;
    }
    if (id == 490) {
      closeIfOpen(true);
      return true;
    }
    if (id == 3) {
      confirm();
      return true;
    }
    if (id == 6) {
      String text = command.getText();
      TreeItemRenderer view =
          new TreeItemRenderer(Services.getCurrentMenu(), Services.currentScreen.getHelpContent(text));
      this.toolbar.clear();
      this.toolbar.setContent(view);
      closeIfOpen(true);
      return true;
    }
    if (id == 2) {
      goBack();
      return true;
    }
    closeIfOpen(true);
    return true;
  }

  public final boolean isInteractive() {
    return this.views.isInteractive();
  }

  public final boolean handleEvent(ScheduledTask task) {
    return this.views.handleEvent(task);
  }

  public final void paint2(Canvas2D canvas) {
    this.views.paint2(canvas);
  }

  public final boolean isShowing() {
    return this.views.isShowing();
  }

  public final boolean acceptsKeys() {
    return this.views.acceptsKeys();
  }

  public final Selectable findTarget(PointerEvent event) {
    return this.views.findTarget(event);
  }

  /**
   * Acts only on status 4 carrying a GeoPoint, and only while shown.
   */
  public final void onResult(int statusCode, Object key, Object value) {
    if (value instanceof GeoPoint && statusCode == 4 && isShown())
      this.app.onPosition((GeoPoint)value);
  }

  protected final void goBack() {
    Services.currentScreen.handleCommand(new Command2(2));
    closeIfOpen(false);
  }

  protected final void confirm() {
    if (this.pager.toggleSelected()) {
      this.toolbar.dismiss();
      initContent();
      this.cache.requestTicks(this.pager.step(1, false));
    } else {
      finishScreen(true);
    }
  }

  /**
   * Hides the grid before finishing, so a repeated call does nothing.
   */
  protected final void closeIfOpen(boolean animate) {
    if (this.pager.selected2) {
      this.pager.selected2 = false;
      finishScreen(animate);
    }
  }

  /**
   * With animate, the scheduler runs the grid's closing steps. Otherwise the grid is reset at once.
   */
  private void finishScreen(boolean animate) {
    if (this.pendingAction != null) {
      this.pendingAction.isFocusable();
      this.pendingAction = null;
    }
    if (animate) {
      this.cache.requestTicks(this.pager.step(1, true));
    } else {
      this.pager.reset();
    }
  }

  protected final void addView(Canvas2D canvas) {
    this.views.paint2(canvas);
  }

  /**
   * The step is base+24 when repeatCount <= 0, otherwise repeatCount-5 clamped to [1, base+32].
   * For example, at scale 2 (base 16), repeatCount 0 gives 40, 30 gives 25, and 100 gives 48.
   */
  protected final void setCellPosition(int dx, int dy, int repeatCount) {
    int base = 8 * Services.settings.getScale();
    int step = repeatCount <= 0 ? base + 24 : Math.min(Math.max(1, repeatCount - 5), base + 32);
    this.app.onScroll(dx * step, dy * step);
  }

  protected final void zoomIn(boolean doubleStep) {
    this.app.onZoom(1.0f, doubleStep);
  }

  protected final void zoomOut(boolean doubleStep) {
    this.app.onZoom(-1.0f, doubleStep);
  }

  /**
   * A press anywhere closes a visible toolbar before hit-testing.
   */
  protected final boolean routeEvent(PointerEvent event) {
    if (this.toolbar.selected2 && event.isDragging())
      this.toolbar.dismiss();
    Selectable item = this.views.findTarget(event);
    this.pendingAction = Selection.setCurrent(this.pendingAction, item, event);
    return this.pendingAction != null;
  }

  protected final boolean dismissPopup() {
    // Cleared before handleCommand runs, so finishScreen does not touch it again.
    if (this.pendingAction != null) {
      Selectable action = this.pendingAction;
      this.pendingAction.isFocusable();
      this.pendingAction = null;
      if (action instanceof Command2)
        handleCommand((Command2)action);
      return true;
    }
    return false;
  }

  protected abstract void initContent();
}
