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

  public BasePanel(MapListener app, Scheduler cache, IndexedSource items) {
    Command2 addFav;
    Command2 removeFav;
    this.app = app;
    this.cache = cache;
    addFav = null;
    removeFav = null;
    // Without zoom buttons, ControlBar gets null in both zoom slots.
    if (Services.settings.hasZoomButtons()) {
      addFav = new Command2(21);
      removeFav = new Command2(22);
    }
    this.views = new CompositeLayer();
    this.views.addChild(
        new ControlBar(Services.getCurrentMenu(), new Command2(3), new Command2(2), addFav,
            removeFav, null));
    this.views.addChild(
        this.toolbar = new ContentDialog(Services.getCurrentMenu(), cache));
    this.views.addChild(this.pager = new MenuGrid2(Services.getCurrentMenu(), items));
  }

  public final void sendMessage(Camera camera) {
    this.app.onSelect(camera);
  }

  public final void postMessage(Camera camera) {
    this.app.onDeselect(camera);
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
    int id;
    if ((id = command.getId()) == 400) {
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
        this.app.onStart();
      } catch (Exception e) {}
      closeIfOpen(true);
      return true;
    }
    if (id == 452) {
      this.app.onStop();
      closeIfOpen(true);
      return true;
    }
    if (id == 430) {
      try {
        new Caption("Test", "Testing", Key.of("Favorite"));
        this.app.onDataReceived();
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
      String text;
      text = command.getText();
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
      this.cache.seekTo(this.pager.step(1, false));
    } else {
      finishScreen(true);
    }
  }

  /**
   * Hides the grid before finishing, so a repeated call does nothing.
   */
  protected final void closeIfOpen(boolean persist) {
    if (this.pager.selected2) {
      this.pager.selected2 = false;
      finishScreen(persist);
    }
  }

  /**
   * With persist, seeks the cache to the selected entry. Otherwise it resets the grid.
   */
  private void finishScreen(boolean persist) {
    if (this.pendingAction != null) {
      this.pendingAction.isFocusable();
      this.pendingAction = null;
    }
    if (persist) {
      this.cache.seekTo(this.pager.step(1, true));
    } else {
      this.pager.reset();
    }
  }

  protected final void addView(Canvas2D graphics) {
    this.views.paint2(graphics);
  }

  /**
   * The step is s+24 when zoom <= 0, otherwise zoom-5 clamped to [1, s+32]. For example, at scale
   * 2 (s 16), zoom 0 gives 40, zoom 30 gives 25, and zoom 100 gives 48.
   */
  protected final void setCellPosition(int col, int row, int zoom) {
    int s = 8 * Services.settings.getScale();
    int r = zoom <= 0 ? s + 24 : Math.min(Math.max(1, zoom - 5), s + 32);
    this.app.onScroll(col * r, row * r);
  }

  protected final void zoomIn(boolean flag) {
    this.app.onZoom(1.0f, flag);
  }

  protected final void zoomOut(boolean flag) {
    this.app.onZoom(-1.0f, flag);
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
