package unnamed;

/**
 * Hands the pressed state of input from one Selectable to the next: the new one is pressed
 * (press) and the old one released (release).
 */
public final class Selection {

    private Selection() {
    }

    /**
     * A key event or a press moves the pressed state to found. A pointer drag or release only keeps
     * the element already pressed, so moving or releasing elsewhere presses nothing.
     */
    public static Selectable setCurrent(Selectable prev, Selectable found, PointerEvent event) {
        if (found != prev && event.isPointer() && !event.isPress()) {
            found = null;
        }
        return select(prev, found, event);
    }

    /**
     * Releases prev and presses found when they differ, and repaints the view then.
     */
    public static Selectable select(Selectable prev, Selectable found, PointerEvent event) {
        if (found != prev) {
            if (prev != null) {
                prev.release();
            }
            if (found != null) {
                found.press();
            }
            event.repaint();
        }
        return found;
    }
}
