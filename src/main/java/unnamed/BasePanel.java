/*
 * Base for map pages that own a control bar, a content dialog and a menu grid, all held in one
 * CompositeLayer. The Page and InputHandler methods pass drawing, ticking and hit-testing straight
 * through to that layer. Commands from the views come back through handleCommand, which dispatches
 * on the command id to the MapListener app or the shared controller and usually closes the menu
 * with its animation. Pointer events go through routeEvent, which tracks the pressed item, then
 * activatePressedItem, which turns a released Command2 into a handleCommand call, while menu
 * animation steps are handed to the Scheduler.
 */
package unnamed;

public abstract class BasePanel implements Page, ResultHandler, InputHandler {
  private final MapListener app;
  public final CompositeLayer views;
  private final MenuGrid2 menuGrid;
  private final Scheduler scheduler;
  private final ContentDialog infoDialog;
  /**
   * Item under the current press, kept so hideMenu and activatePressedItem can release it; null
   * when nothing is pressed.
   */
  private Selectable pressedItem;

  public BasePanel(MapListener app, Scheduler scheduler, IndexedSource items) {
    Command2 zoomInCommand;
    Command2 zoomOutCommand;
    this.app = app;
    this.scheduler = scheduler;
    zoomInCommand = null;
    zoomOutCommand = null;
    // The zoom commands exist only on screens with zoom buttons; otherwise the ControlBar gets
    // null for both.
    if (Services.screen.hasZoomButtons()) {
      zoomInCommand = new Command2(21);
      zoomOutCommand = new Command2(22);
    }
    this.views = new CompositeLayer();
    // Command 3 toggles the menu and command 2 goes back, matching the branches in handleCommand.
    this.views.addChild(
        new ControlBar(Services.getMetrics(), new Command2(3), new Command2(2), zoomInCommand,
            zoomOutCommand, null));
    this.views.addChild(
        this.infoDialog = new ContentDialog(Services.getMetrics(), scheduler));
    this.views.addChild(this.menuGrid = new MenuGrid2(Services.getMetrics(), items));
  }

  public final void applyCamera(Camera camera) {
    this.app.showCamera(camera);
  }

  public final void saveCamera(Camera camera) {
    this.app.saveCamera(camera);
  }

  /**
   * Resets both overlays and marks the dialog closed, then tells the app to reset.
   */
  public final void onLeave() {
    this.menuGrid.reset();
    this.infoDialog.reset();
    this.infoDialog.open = false;
    this.app.onReset();
  }

  /**
   * Always returns true: ids with no branch of their own still close the menu.
   */
  public final boolean handleCommand(Command2 command) {
    int id = command.getId();
    if (id == 400) {
      Services.controller.handleCommand(command);
      closeMenu(true);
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
      // A failure in onSearch is swallowed so the menu still closes.
      try {
        this.app.onSearch();
      } catch (Exception e) {}
      closeMenu(true);
      return true;
    }
    if (id == 452) {
      this.app.onLatest();
      closeMenu(true);
      return true;
    }
    if (id == 430) {
      try {
        new Caption("Test", "Testing", Key.of("Favorite"));
        this.app.onMark();
      } catch (Exception e) {}
      closeMenu(true);
      return true;
    }
    if (id == 490) {
      closeMenu(true);
      return true;
    }
    if (id == 3) {
      toggleMenu();
      return true;
    }
    // Command 6 opens help: the command's text selects the controller's help content, which
    // replaces whatever the dialog showed.
    if (id == 6) {
      String text = command.getText();
      TreeItemRenderer view =
          new TreeItemRenderer(Services.getMetrics(), Services.controller.getHelpContent(text));
      this.infoDialog.clear();
      this.infoDialog.setContent(view);
      closeMenu(true);
      return true;
    }
    if (id == 2) {
      goBack();
      return true;
    }
    closeMenu(true);
    return true;
  }

  public final boolean needsTicks() {
    return this.views.needsTicks();
  }

  public final boolean onTick(ScheduledTask task) {
    return this.views.onTick(task);
  }

  public final void draw(Canvas2D canvas) {
    this.views.draw(canvas);
  }

  public final boolean isShowing() {
    return this.views.isShowing();
  }

  public final boolean acceptsInput() {
    return this.views.acceptsInput();
  }

  public final Selectable findTarget(PointerEvent event) {
    return this.views.findTarget(event);
  }

  /**
   * Only status 4 carrying a GeoPoint is passed on, and only while isShown() is true.
   */
  public final void onResult(int statusCode, Object key, Object value) {
    if (value instanceof GeoPoint && statusCode == 4 && isShown())
      this.app.onPosition((GeoPoint)value);
  }

  /**
   * Hands a fresh back command to the controller and drops the menu at once instead of animating
   * it.
   */
  protected final void goBack() {
    Services.controller.handleCommand(new Command2(2));
    closeMenu(false);
  }

  /**
   * When toggleOpen reports the grid as opened, the dialog is dismissed, the subclass hook runs
   * and the opening steps are scheduled; otherwise the closing animation starts.
   */
  protected final void toggleMenu() {
    if (this.menuGrid.toggleOpen()) {
      this.infoDialog.dismiss();
      onMenuOpened();
      this.scheduler.requestTicks(this.menuGrid.step(1, false));
    } else {
      hideMenu(true);
    }
  }

  /**
   * Acts only while the grid is open and clears the flag before hiding, so a second call does
   * nothing.
   */
  protected final void closeMenu(boolean animate) {
    if (this.menuGrid.open) {
      this.menuGrid.open = false;
      hideMenu(animate);
    }
  }

  /**
   * With animate, the scheduler runs the grid's closing steps. Otherwise the grid is reset at once.
   */
  private void hideMenu(boolean animate) {
    if (this.pressedItem != null) {
      this.pressedItem.release();
      this.pressedItem = null;
    }
    if (animate) {
      this.scheduler.requestTicks(this.menuGrid.step(1, true));
    } else {
      this.menuGrid.reset();
    }
  }

  protected final void drawViews(Canvas2D canvas) {
    this.views.draw(canvas);
  }

  /**
   * The step is base+24 when repeatCount <= 0, otherwise repeatCount-5 clamped to [1, base+32].
   * For example, at scale 2 (base 16), repeatCount 0 gives 40, 30 gives 25, and 100 gives 48.
   */
  protected final void scroll(int dx, int dy, int repeatCount) {
    int base = 8 * Services.screen.getScale();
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
   * A press while the dialog is open dismisses it and still goes on to hit-testing. Returns
   * whether an item is now pressed.
   */
  protected final boolean routeEvent(PointerEvent event) {
    if (this.infoDialog.open && event.isPress())
      this.infoDialog.dismiss();
    Selectable item = this.views.findTarget(event);
    this.pressedItem = Selection.setCurrent(this.pressedItem, item, event);
    return this.pressedItem != null;
  }

  protected final boolean activatePressedItem() {
    // Cleared before handleCommand runs, so hideMenu does not touch it again.
    if (this.pressedItem != null) {
      Selectable action = this.pressedItem;
      this.pressedItem.release();
      this.pressedItem = null;
      if (action instanceof Command2)
        handleCommand((Command2)action);
      return true;
    }
    return false;
  }

  /**
   * Called from toggleMenu after the dialog is dismissed and before the opening steps are
   * scheduled.
   */
  protected abstract void onMenuOpened();
}
