/*
 * A layer that takes ticks, draws itself and maps input events to a target.
 */
package unnamed;

public interface InputHandler {

    boolean needsTicks();

    boolean onTick(ScheduledTask task);

    void draw(Canvas2D canvas);

    boolean isShowing();

    boolean acceptsInput();

    Selectable findTarget(PointerEvent event);
}
