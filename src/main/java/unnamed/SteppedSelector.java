/*
 * Steps a position through 0 to maxPosition (set to 5) with a tick-driven animation. step starts
 * or continues a run and sets its direction, and each onTick moves one position and calls onUpdate
 * until an end is passed. Subclasses hook onStep, onReset, onUpdate and handleTick. pendingCount,
 * kept by subclasses, keeps ticks flowing as well.
 */
package unnamed;

public abstract class SteppedSelector implements InputHandler {

    int animation;
    private int direction;
    int position;
    int maxPosition;
    protected int pendingCount;

    public final int step(int kind, boolean forward) {

        // The first step after a reset starts at 0 going forward or at 6 going backward.
        if (direction == 0) {

            maxPosition = 5;
            position = forward ? 0 : (maxPosition + 1);

        }

        direction = forward ? 1 : -1;

        // A step that would leave 0 to maxPosition stops the animation and returns 0.
        if (position + direction < 0 || position + direction > maxPosition) {

            animation = 0;

            return 0;
        }

        animation = kind;

        onStep();

        // Forward from 0 returns 6, and backward from 6 returns 6.
        return forward ? (maxPosition - position + 1) : position;
    }

    public final void reset() {

        animation = 0;
        direction = 0;

        onReset();
    }

    public final boolean needsTicks() {

        // Stays interactive while a step animation runs or pendingTicks is positive.
        if (animation == 0 && pendingCount <= 0) return false;

        return true;
    }

    public final boolean onTick(ScheduledTask task) {

        boolean changed = false;

        if (pendingCount > 0) changed |= handleTick(task);

        if (animation != 0) {

            position += direction;

            onUpdate(task);

            // The run ends on reaching 0 or passing maxPosition.
            if (position == 0 || position > maxPosition) animation = 0;

            changed = true;
        }

        return changed;
    }

    protected void onStep() {

        // no-op
    }

    protected void onReset() {

        // no-op
    }

    protected void onUpdate(ScheduledTask task) {

        // no-op
    }

    protected boolean handleTick(ScheduledTask task) {

        return false;
    }
}
