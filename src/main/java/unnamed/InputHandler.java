package unnamed;

/**
 * A layer that takes ticks, paints itself and receives key and pointer events through findTarget.
 */
public interface InputHandler {

    boolean isInteractive();

    boolean handleEvent(ScheduledTask task);

    void paint2(Canvas2D canvas);

    boolean isShowing();

    boolean acceptsKeys();

    Selectable findTarget(PointerEvent event);
}
