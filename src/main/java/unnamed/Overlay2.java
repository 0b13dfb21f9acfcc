package unnamed;

/**
 * Paint-only layer that never takes keys, targets or scheduled tasks.
 */
public final class Overlay2 implements InputHandler {

	private final Widget chrome;
	private final HostView content;

	public Overlay2(Widget chrome, HostView content) {
		this.chrome = chrome;
		this.content = content;
	}

	public final boolean isShowing() {
		return true;
	}

	/**
	 * The content is painted once before and once after the chrome. The last drawWith flag picks
	 * the pass.
	 */
	public final void paint2(Canvas2D canvas) {
		content.drawWith(canvas, true, false);
		chrome.draw(canvas, content, 3);
		content.drawWith(canvas, true, true);
	}

	public final boolean acceptsKeys() {
		return false;
	}

	public final Selectable findTarget(InputEvent event) {
		return null;
	}

	public final boolean isInteractive() {
		return false;
	}

	public final boolean handleEvent(ScheduledTask task) {
		return false;
	}
}
