package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Turns canvas callbacks into PointerEvent dispatches. Every handler reports the input as handled.
 */
public final class GamePage extends BasePanel implements Paintable {

	private final String title;
	private final MapCanvas canvas;
	private final MapOverlay state;
	private boolean pointerDown;
	private boolean dragging;
	private boolean focusActive;
	private boolean keyHeld;
	private int lastKey;

	public GamePage(String title, MapCanvas canvas,
					MapOverlay state, Scheduler scheduler, IndexedSource items) {
		super(state, scheduler, items);
		this.title = title;
		this.canvas = canvas;
		this.state = state;
	}

	public final String getName() {
		return title;
	}

	public final boolean isShown() {
		return canvas.isShown();
	}

	/**
	 * A hidden canvas is flushed and a shown one repainted.
	 */
	public final void flush() {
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

	protected final void initContent() {
		if (!Services.isFeatureEnabled()) {
			// When the feature is off, an initial event is sent as soon as content is set up.
			routeEvent(PointerEvent.create(65536, 0, canvas));
		}
	}

	public final void paint(Graphics graphics) {
		ScreenGraphics painter = new ScreenGraphics(graphics, canvas.getWidth(), canvas.getHeight());
		try {
			state.drawOn(painter);
		}
		finally {
			addView(painter);
		}
	}

	/**
	 * A press first resets the routing. If dispatch takes the event, repeats and releases go to
	 * dispatch. If the state has a target instead, they go to the state and any open popup closes.
	 */
	public final boolean isKeyHeld(int gameAction) {
		focusActive = false;
		keyHeld = false;
		lastKey = -1;
		PointerEvent event;
		if ((event = makeEvent(131072, gameAction)) != null) {
			if (routeEvent(event)) {
				focusActive = true;
			}
			else if (state.findTarget(event) != null) {
				focusActive = true;
				keyHeld = true;
				closeIfOpen(true);
			}
		}
		return true;
	}

	/**
	 * Without a focused press, repeats fall back to direct key handling.
	 */
	public final boolean handleKeyCombo(int keyCode, int gameAction, int repeatCount) {
		lastKey = repeatCount;
		PointerEvent event;
		if (focusActive) {
			if ((event = makeEvent(262144, gameAction)) != null) {
				if (keyHeld) {
					state.findTarget(event);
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

	public final boolean isPointInside(int keyCode, int gameAction) {
		// FIRE first tries to close a popup and does nothing else when one was open.
		if (gameAction == Canvas.FIRE && dismissPopup()) {
			canvas.repaint();
		}
		else if (focusActive) {
			PointerEvent event;
			if ((event = makeEvent(524288, gameAction)) != null) {
				if (keyHeld) {
					state.findTarget(event);
				}
				else {
					routeEvent(event);
				}
			}
		}
		else {
			handleKeyCode(keyCode, gameAction, lastKey + 1);
		}
		return true;
	}

	public final boolean isCellVisible(int x, int y) {
		// A press that neither dispatch nor the state accepts starts dragging the map.
		PointerEvent event = PointerEvent.create(1048576, x, y, canvas);
		if (routeEvent(event)) {
			dragging = false;
			pointerDown = true;
		}
		else {
			pointerDown = false;
			if (state.findTarget(event) != null) {
				dragging = false;
				closeIfOpen(true);
			}
			else {
				dragging = true;
				state.applyOffset();
			}
		}
		return true;
	}

	public final boolean intersectsRect(int x, int y, int deltaX, int deltaY) {
		if (dragging) {
			// While dragging, each move shifts the map by the pointer delta.
			state.offsetX += deltaX;
			state.offsetY += deltaY;
			canvas.repaint();
		}
		else {
			PointerEvent event = PointerEvent.create(2097152, x, y, canvas);
			if (pointerDown) {
				routeEvent(event);
			}
			else {
				state.findTarget(event);
			}
		}
		return true;
	}

	public final boolean containsCell(int x, int y) {
		PointerEvent event;
		if (dragging) {
			state.applyOffset();
			canvas.repaint();
		}
		else {
			event = PointerEvent.create(4194304, x, y, canvas);
			if (pointerDown) {
				// A repaint happens only when the release was dispatched and a popup was
				// dismissed.
				if (routeEvent(event) && dismissPopup()) {
					canvas.repaint();
				}
			}
			else {
				state.findTarget(event);
			}
		}
		return true;
	}

	public final void refresh() {
		if (state.isRunning()) {
			canvas.repaint();
		}
	}

	/**
	 * Only the four directions and FIRE map to codes. Any other key yields null, so no event is
	 * built.
	 */
	private PointerEvent makeEvent(int type, int gameAction) {
		int keyCode;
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

	/**
	 * Game actions are checked first, so direction keys never reach the key code switch. Several
	 * key codes share one action.
	 */
	private boolean handleKeyCode(int keyCode, int gameAction, int repeatCount) {
		switch (gameAction) {
			case Canvas.LEFT:
				setCellPosition(-1, 0, repeatCount);
			return true;
			case Canvas.RIGHT:
				setCellPosition(1, 0, repeatCount);
			return true;
			case Canvas.UP:
				setCellPosition(0, -1, repeatCount);
			return true;
			case Canvas.DOWN:
				setCellPosition(0, 1, repeatCount);
			return true;
		}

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
				confirm();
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

		return false;
	}
}
