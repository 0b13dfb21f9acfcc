/*
 * Page that paints the map overlay and then the panel views on a MapCanvas, and decides on each
 * press where its input goes. A key or pointer press is offered first to the views through
 * routeEvent and then to mapView.findTarget, and the flags set on that press send the following
 * repeats, drags and releases along the same route. A pointer press that neither claims starts a
 * drag that pans mapView's offsets, and keys that neither claims fall through to handleKeyCode for
 * scrolling, zoom, back and menu. A press must therefore come before its repeats and release.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Turns canvas callbacks into PointerEvent dispatches. Every handler reports the input as handled.
 */
public final class GamePage extends BasePanel implements Paintable {

	private final String title;
	private final MapCanvas canvas;
	private final MapOverlay mapView;
	/**
	 * Set on each pointer press: true when the views took it, so later drags and releases go to
	 * routeEvent instead of the overlay.
	 */
	private boolean pointerToViews;
	/**
	 * True only when a pointer press hit neither the views nor the overlay; drags then move the
	 * map instead of creating events.
	 */
	private boolean dragging;
	/**
	 * keyTaken marks a key press claimed by the views or the overlay, and keyToOverlay tells which
	 * of the two took it.
	 */
	private boolean keyTaken;
	private boolean keyToOverlay;
	/**
	 * Reset to -1 on each press, so a release with no repeats passes 0 to handleKeyCode, and one
	 * after repeat count 3 passes 4.
	 */
	private int lastRepeatCount;

	public GamePage(String title, MapCanvas canvas,
					MapOverlay mapView, Scheduler scheduler, IndexedSource items) {
		super(mapView, scheduler, items);
		this.title = title;
		this.canvas = canvas;
		this.mapView = mapView;
	}

	public final String getName() {
		return title;
	}

	public final boolean isShown() {
		return canvas.isShown();
	}

	public final void show() {
		if (!canvas.isShown()) {
			canvas.flush();
		}
		else {
			canvas.repaint();
		}

	}

	public final void repaint() {
		canvas.repaint();
	}

	public final void post(Runnable job) {
		canvas.post(job);
	}

	protected final void onMenuOpened() {
		if (!Services.hasPointer()) {
			routeEvent(PointerEvent.create(65536, 0, canvas));
		}
	}

	public final void paint(Graphics graphics) {
		ScreenGraphics painter = new ScreenGraphics(graphics, canvas.getWidth(), canvas.getHeight());
		try {
			// The finally block makes sure the views are still drawn even when the map overlay
			// throws while drawing.
			mapView.drawOn(painter);
		}
		finally {
			drawViews(painter);
		}
	}

	public final boolean onKeyPressed(int gameAction) {
		// The route flags are cleared for each new press so an earlier key's route does not carry
		// over.
		keyTaken = false;
		keyToOverlay = false;
		lastRepeatCount = -1;
		PointerEvent event;
		// buildKeyEvent returns null for any action other than the four directions and fire; then
		// keyTaken stays false and repeats and release go to handleKeyCode.
		if ((event = buildKeyEvent(131072, gameAction)) != null) {
			if (routeEvent(event)) {
				keyTaken = true;
			}
			else if (mapView.findTarget(event) != null) {
				keyTaken = true;
				keyToOverlay = true;
				closeMenu(true);
			}
		}
		return true;
	}

	public final boolean onKeyRepeated(int keyCode, int gameAction, int repeatCount) {
		lastRepeatCount = repeatCount;
		PointerEvent event;
		if (keyTaken) {
			if ((event = buildKeyEvent(262144, gameAction)) != null) {
				if (keyToOverlay) {
					mapView.findTarget(event);
				}
				else {
					routeEvent(event);
				}
			}
		}
		else {
			handleKeyCode(keyCode, gameAction, repeatCount);
		}
		return true;
	}

	public final boolean onKeyReleased(int keyCode, int gameAction) {
		// A fire release first tries to activate the pressed item; the route flags are used only
		// when no item is activated.
		if (gameAction == Canvas.FIRE && activatePressedItem()) {
			canvas.repaint();
		}
		else if (keyTaken) {
			PointerEvent event;
			if ((event = buildKeyEvent(524288, gameAction)) != null) {
				if (keyToOverlay) {
					mapView.findTarget(event);
				}
				else {
					routeEvent(event);
				}
			}
		}
		else {
			handleKeyCode(keyCode, gameAction, lastRepeatCount + 1);
		}
		return true;
	}

	public final boolean onPointerPressed(int x, int y) {
		PointerEvent event = PointerEvent.create(1048576, x, y, canvas);
		if (routeEvent(event)) {
			dragging = false;
			pointerToViews = true;
		}
		else {
			pointerToViews = false;
			if (mapView.findTarget(event) != null) {
				dragging = false;
				closeMenu(true);
			}
			else {
				dragging = true;
				mapView.applyOffset();
			}
		}
		return true;
	}

	public final boolean onPointerDragged(int x, int y, int deltaX, int deltaY) {
		if (dragging) {
			// Drag deltas are added straight to the map offsets and repainted; applyOffset runs
			// when the pointer is released.
			mapView.offsetX += deltaX;
			mapView.offsetY += deltaY;
			canvas.repaint();
		}
		else {
			PointerEvent event = PointerEvent.create(2097152, x, y, canvas);
			if (pointerToViews) {
				routeEvent(event);
			}
			else {
				mapView.findTarget(event);
			}
		}
		return true;
	}

	public final boolean onPointerReleased(int x, int y) {
		PointerEvent event;
		if (dragging) {
			mapView.applyOffset();
			canvas.repaint();
		}
		else {
			event = PointerEvent.create(4194304, x, y, canvas);
			if (pointerToViews) {
				// The && short-circuits, so an item is activated only when the views accepted the
				// release.
				if (routeEvent(event) && activatePressedItem()) {
					canvas.repaint();
				}
			}
			else {
				mapView.findTarget(event);
			}
		}
		return true;
	}

	public final void onSizeChanged() {
		if (mapView.isRunning()) {
			canvas.repaint();
		}
	}

	private PointerEvent buildKeyEvent(int type, int gameAction) {
		int keyCode;
		// The game actions become the codes 4, 8, 16, 32 and 128 that the panels test;
		// PagedGrid.createTarget treats 128 as fire.
		switch (gameAction) {
			case Canvas.LEFT:
				keyCode = 4;
			break;
			case Canvas.RIGHT:
				keyCode = 8;
			break;
			case Canvas.UP:
				keyCode = 16;
			break;
			case Canvas.DOWN:
				keyCode = 32;
			break;
			case Canvas.FIRE:
				keyCode = 128;
			break;
			default:
				keyCode = 0;
			break;
		}
		return 0 != type && 0 != keyCode? PointerEvent.create(type, keyCode, canvas) : null;
	}

	private boolean handleKeyCode(int keyCode, int gameAction, int repeatCount) {
		// Game actions are checked first, so a direction scrolls even when its raw key code also
		// matches a case below.
		switch (gameAction) {
			case Canvas.LEFT:
				scroll(-1, 0, repeatCount);
			return true;
			case Canvas.RIGHT:
				scroll(1, 0, repeatCount);
			return true;
			case Canvas.UP:
				scroll(0, -1, repeatCount);
			return true;
			case Canvas.DOWN:
				scroll(0, 1, repeatCount);
			return true;
		}

		// Remaining raw codes choose zoom, back or the menu; the 7 and 9 keys pass true to zoomIn
		// and zoomOut, the other zoom keys pass false.
		switch (keyCode) {
			case -63583:
				zoomOut(false);
			return true;
			case -63582:
				zoomIn(false);
			return true;
			case -7:
				goBack();
			return true;
			case -6:
				toggleMenu();
			return true;
			case Canvas.KEY_POUND:
			case 106:
			case 107:
				zoomOut(false);
			return true;
			case Canvas.KEY_STAR:
			case 105:
			case 117:
				zoomIn(false);
			return true;
			case Canvas.KEY_NUM7:
			case 118:
				zoomIn(true);
			return true;
			case Canvas.KEY_NUM9:
			case 110:
				zoomOut(true);
			return true;
		}

		// Unmatched keys return false, but both callers ignore the result.
		return false;
	}
}
