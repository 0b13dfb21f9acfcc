package unnamed;

/**
 * An ordered stack of InputHandlers: painted from the first added to the last, asked for input
 * targets from the last (topmost) down, and ticked while interactive.
 */
public final class CompositeLayer implements InputHandler {
    private final ObjectList children = new ObjectList();

    public final void addChild(InputHandler child) {
        children.add(child);
    }

    private InputHandler child(int i) {
        return (InputHandler) children.getItem(i);
    }

    /**
     * Interactive while any child is.
     */
    public final boolean needsTicks() {
        for (int i = 0; i < children.size; i++) {
            if (child(i).needsTicks()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every interactive child gets the tick; true when any of them changed.
     */
    public final boolean onTick(ScheduledTask task) {
        boolean changed = false;
        for (int i = 0; i < children.size; i++) {
            if (child(i).needsTicks()) {
                changed |= child(i).onTick(task);
            }
        }
        return changed;
    }

    public final void draw(Canvas2D canvas) {
        for (int i = 0; i < children.size; i++) {
            if (child(i).isShowing()) {
                child(i).draw(canvas);
            }
        }
    }

    public final boolean isShowing() {
        return true;
    }

    public final boolean acceptsInput() {
        return true;
    }

    /**
     * The topmost child that accepts input and finds a target wins.
     */
    public final Selectable findTarget(PointerEvent event) {
        for (int i = children.size - 1; i >= 0; i--) {
            Selectable found;
            if (child(i).acceptsInput() && (found = child(i).findTarget(event)) != null) {
                return found;
            }
        }
        return null;
    }
}
