package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Stacks a primary and an optional secondary InputHandler on one MapCanvas. Key and pointer input
 * only ever go to the primary.
 */
public final class LayeredView implements Page, Paintable, InputHandler {

    private final String name;
    private final MapCanvas view;
    private final InputHandler primary;
    private final InputHandler secondary;
    private final CommandHandler commandHandler;
    private final Command2 leftCommand;
    private final Command2 rightCommand;

    public LayeredView(String name, MapCanvas view, InputHandler primary, InputHandler secondary, CommandHandler commandHandler, Command2 leftCommand, Command2 rightCommand) {

        this.name = name;
        this.view = view;
        this.primary = primary;
        this.secondary = secondary;
        this.commandHandler = commandHandler;
        this.leftCommand = leftCommand;
        this.rightCommand = rightCommand;
    }

    public final String getName() {

        return name;
    }

    public final boolean isShown() {

        return view.isShown();
    }

    public final void flush() {

        // A hidden view is flushed; a shown one is only repainted.
        if (!view.isShown()) {

            view.flush();

        } else {

            view.repaint();
        }
    }

    public final void repaint() {

        view.repaint();
    }

    public final void refreshAll() {

    }

    public final void post(Runnable runnable) {

        view.post(runnable);
    }

    public final boolean isInteractive() {

        // Interactive while either layer is.
        if (!primary.isInteractive() && (secondary == null || !secondary.isInteractive())) return false;

        return true;
    }

    public final boolean handleEvent(ScheduledTask task) {

        boolean changed = false;

        // The finally block makes the secondary still get the tick if the primary throws. The
        // exception then propagates after the secondary runs.
        try {

            if (primary.isInteractive()) {

                changed |= primary.handleEvent(task);
            }

        } finally {

            if (secondary != null && secondary.isInteractive()) {

                changed |= secondary.handleEvent(task);
            }
        }

        return changed;
    }

    public final void paint(Graphics graphics) {

        // Both layers draw through one ScreenGraphics sized to the view. The primary is drawn first so
        // the secondary ends up on top, and the secondary is drawn even if the primary throws.
        ScreenGraphics canvas = new ScreenGraphics(graphics, view.getWidth(), view.getHeight());

        try {

            if (primary.isShowing()) {

                primary.paint2(canvas);
            }

        } finally {

            if (secondary != null && secondary.isShowing()) {

                secondary.paint2(canvas);
            }
        }
    }

    /**
     * Paints both layers like paint, on a given canvas.
     */
    public final void paint2(Canvas2D canvas) {

        try {

            if (primary.isShowing()) primary.paint2(canvas);

        } finally {

            if (secondary != null && secondary.isShowing()) secondary.paint2(canvas);
        }
    }

    public final boolean isShowing() {

        return primary.isShowing();
    }

    public final boolean acceptsKeys() {

        return primary.acceptsKeys();
    }

    public final Selectable findTarget(PointerEvent event) {

        return primary.findTarget(event);
    }

    public final boolean isKeyHeld(int gameAction) {

        PointerEvent event;

        // The key is reported handled whenever the primary accepts keys and the action maps to a
        // key, whatever findTarget returns.
        if (primary.acceptsKeys() && (event = buildKeyEvent(131072, gameAction)) != null) {

            primary.findTarget(event);

            return true;
        }

        return false;
    }

    public final boolean handleKeyCombo(int keyCode, int gameAction, int count) {

        PointerEvent event;

        if (primary.acceptsKeys() && (event = buildKeyEvent(262144, gameAction)) != null) {

            primary.findTarget(event);

            return true;
        }

        return false;
    }

    public final boolean intersectsRect(int x, int y, int dx, int dy) {

        // Only x and y reach the event; the drag deltas are not forwarded.
        if (primary.acceptsKeys()) {

            primary.findTarget(PointerEvent.create(2097152, x, y, view));

            return true;
        }

        return false;
    }

    public final boolean isPointInside(int keyCode, int gameAction) {

        PointerEvent event;

        if (primary.acceptsKeys() && (event = buildKeyEvent(524288, gameAction)) != null) {

            primary.findTarget(event);

            return true;
        }

        // soft key codes
        Command2 cmd;

        switch (keyCode) {

            case -7: {

                cmd = rightCommand;

                break;
            }

            case -6: {

                cmd = leftCommand;

                break;
            }

            default: {

                cmd = null;
            }
        }

        if (cmd != null) commandHandler.handleCommand(cmd);

        return false;
    }

    public final boolean isCellVisible(int x, int y) {

        if (primary.acceptsKeys()) {

            primary.findTarget(PointerEvent.create(1048576, x, y, view));

            return true;
        }

        return false;
    }

    public final boolean containsCell(int x, int y) {

        if (primary.acceptsKeys()) {

            primary.findTarget(PointerEvent.create(4194304, x, y, view));

            return true;
        }

        return false;
    }

    public final void refresh() {

        view.repaint();
    }

    /**
     * Maps UP, DOWN, LEFT, RIGHT and FIRE to the bits 16, 32, 4, 8 and 128. Any other action, or a
     * type of 0, gives null, so callers report the key unhandled.
     */
    private PointerEvent buildKeyEvent(int type, int gameAction) {

        int keyBit = 0;

        switch (gameAction) {

            case Canvas.UP: {

                keyBit = 16;

                break;
            }

            case Canvas.DOWN: {

                keyBit = 32;

                break;
            }

            case Canvas.LEFT: {

                keyBit = 4;

                break;
            }

            case Canvas.RIGHT: {

                keyBit = 8;

                break;
            }

            case Canvas.FIRE: {

                keyBit = 128;

                break;
            }
        }

        if (type != 0 && keyBit != 0) return PointerEvent.create(type, keyBit, view);

        return null;
    }
}
