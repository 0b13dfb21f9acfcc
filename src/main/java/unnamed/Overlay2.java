package unnamed;

/**
 * Paint-only layer that never takes keys, targets or scheduled tasks.
 */
public final class Overlay2 implements InputHandler {

	private final Chrome chrome;
	private final Viewport content;

	public Overlay2(Chrome chrome, Viewport content) {
		this.chrome = chrome;
		this.content = content;
	}

	public final boolean isShowing() {
		return true;
	}

	/**
	 * The first shiftOrigin call moves the drawing origin into the content's view and the second moves
	 * it back, so the chrome is drawn in between in the content's coordinates.
	 */
	public final void draw(Canvas2D canvas) {
		content.shiftOrigin(canvas, true, false);
		chrome.draw(canvas, content, 3);
		content.shiftOrigin(canvas, true, true);
	}

	public final boolean acceptsInput() {
		return false;
	}

	public final Selectable findTarget(PointerEvent event) {
		return null;
	}

	public final boolean needsTicks() {
		return false;
	}

	public final boolean onTick(ScheduledTask task) {
		return false;
	}
}
