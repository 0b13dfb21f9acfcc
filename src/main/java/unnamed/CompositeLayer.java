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
    public final boolean isInteractive() {
        for (int i = 0; i < children.size; i++) {
            if (child(i).isInteractive()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every interactive child gets the tick; true when any of them changed.
     */
    public final boolean handleEvent(ScheduledTask task) {
        boolean changed = false;
        for (int i = 0; i < children.size; i++) {
            if (child(i).isInteractive()) {
                changed |= child(i).handleEvent(task);
            }
        }
        return changed;
    }

    public final void paint2(Canvas2D canvas) {
        for (int i = 0; i < children.size; i++) {
            if (child(i).isShowing()) {
                child(i).paint2(canvas);
            }
        }
    }

    public final boolean isShowing() {
        return true;
    }

    public final boolean acceptsKeys() {
        return true;
    }

    /**
     * The topmost child that accepts input and finds a target wins.
     */
    public final Selectable findTarget(PointerEvent event) {
        for (int i = children.size - 1; i >= 0; i--) {
            Selectable found;
            if (child(i).acceptsKeys() && (found = child(i).findTarget(event)) != null) {
                return found;
            }
        }
        return null;
    }
}
