/*
 * A page made of two InputHandler layers over a MapCanvas. The primary layer draws first and
 * receives every input. The secondary, which may be null, only ticks and draws on top. Key actions
 * and pointer actions become PointerEvents of a given type, passed to the primary's findTarget,
 * whose result is ignored. Soft keys the primary does not take on release run the left or right
 * command through the CommandHandler.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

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

    public final void show() {

        // A view not on screen is flushed; one already shown only needs a repaint.
        if (!view.isShown()) {

            view.flush();

        } else {

            view.repaint();
        }
    }

    public final void repaint() {

        view.repaint();
    }

    public final void onLeave() {

    }

    public final void post(Runnable runnable) {

        view.post(runnable);
    }

    public final boolean needsTicks() {

        // Ticks are needed while either layer needs them.
        if (!primary.needsTicks() && (secondary == null || !secondary.needsTicks())) return false;

        return true;
    }

    public final boolean onTick(ScheduledTask task) {

        boolean changed = false;

        try {

            if (primary.needsTicks()) {

                changed |= primary.onTick(task);
            }

        } finally {

            // In finally, so the secondary still ticks when the primary's tick throws; the
            // primary's exception then propagates.
            if (secondary != null && secondary.needsTicks()) {

                changed |= secondary.onTick(task);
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

                primary.draw(canvas);
            }

        } finally {

            if (secondary != null && secondary.isShowing()) {

                secondary.draw(canvas);
            }
        }
    }

    /**
     * Paints both layers like paint, on a given canvas.
     */
    public final void draw(Canvas2D canvas) {

        try {

            if (primary.isShowing()) primary.draw(canvas);

        } finally {

            if (secondary != null && secondary.isShowing()) secondary.draw(canvas);
        }
    }

    /**
     * Showing, input and hit-testing follow the primary layer only; the secondary never receives
     * input.
     */
    public final boolean isShowing() {

        return primary.isShowing();
    }

    public final boolean acceptsInput() {

        return primary.acceptsInput();
    }

    public final Selectable findTarget(PointerEvent event) {

        return primary.findTarget(event);
    }

    public final boolean onKeyPressed(int gameAction) {

        PointerEvent event;

        // Returns true only when the primary accepts input and the game action maps to a key bit;
        // otherwise the key is left to the caller.
        if (primary.acceptsInput() && (event = buildKeyEvent(131072, gameAction)) != null) {

            primary.findTarget(event);

            return true;
        }

        return false;
    }

    public final boolean onKeyRepeated(int keyCode, int gameAction, int count) {

        PointerEvent event;

        if (primary.acceptsInput() && (event = buildKeyEvent(262144, gameAction)) != null) {

            primary.findTarget(event);

            return true;
        }

        return false;
    }

    public final boolean onPointerDragged(int x, int y, int dx, int dy) {

        // Only x and y reach the event; the drag deltas are not forwarded.
        if (primary.acceptsInput()) {

            primary.findTarget(PointerEvent.create(2097152, x, y, view));

            return true;
        }

        return false;
    }

    public final boolean onKeyReleased(int keyCode, int gameAction) {

        PointerEvent event;

        // A key that gives no event, such as a soft key with no game action, falls through to the
        // command dispatch below.
        if (primary.acceptsInput() && (event = buildKeyEvent(524288, gameAction)) != null) {

            primary.findTarget(event);

            return true;
        }

        // soft key codes
        Command2 cmd;

        // Key code -7 picks the right command and -6 the left; any other code runs nothing.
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

        // False is returned even after a command has been dispatched.
        return false;
    }

    public final boolean onPointerPressed(int x, int y) {

        if (primary.acceptsInput()) {

            primary.findTarget(PointerEvent.create(1048576, x, y, view));

            return true;
        }

        return false;
    }

    public final boolean onPointerReleased(int x, int y) {

        if (primary.acceptsInput()) {

            primary.findTarget(PointerEvent.create(4194304, x, y, view));

            return true;
        }

        return false;
    }

    public final void onSizeChanged() {

        view.repaint();
    }

    private PointerEvent buildKeyEvent(int type, int gameAction) {

        int keyBit = 0;

        // Game actions other than the five below leave keyBit 0, so no event is built. For
        // example, a press of FIRE gives create(131072, 128, view).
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
