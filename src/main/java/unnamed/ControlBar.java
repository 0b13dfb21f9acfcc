package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The soft-key bar along the bottom of a page: the command icons, home at the left edge, left at
 * the right edge (the soft keys sit that way) and the zoom and right commands side by side in the
 * middle, clear of IteratorGadget's back and next buttons at a quarter and three quarters of the
 * width. A tap on an icon gives its command; null commands leave no slot. The soft keys themselves
 * reach the page's command handler directly.
 */
public final class ControlBar extends Overlay {
    private final Command2[] commands;
    private final int count;

    public ControlBar(Metrics metrics, Command2 home, Command2 left, Command2 zoomIn, Command2 zoomOut, Command2 right) {
        super(metrics);
        Command2[] slots = { home, zoomIn, zoomOut, right, left };
        commands = new Command2[slots.length];
        int n = 0;
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null) {
                commands[n++] = slots[i];
            }
        }
        count = n;
    }

    /**
     * Centre x of slot i: the first and the last slot are margin from the edges, the others one
     * slot size apart around the middle (two zoom slots on a 176-pixel screen: 76 and 100).
     */
    private int slotX(int i, int width) {
        int first = margin + iconSize / 2;
        if (i == 0 || count < 2) {
            return first;
        }
        if (i == count - 1) {
            return width - first;
        }
        return width / 2 + (2 * i - count + 1) * buttonSize / 2;
    }

    /**
     * The icon is path/size/a<id>-s<state>.png; a pressed command is also ringed.
     */
    public final void draw(Canvas2D canvas) {
        int y = canvas.getHeight() - buttonSize / 2;
        String path = metrics.imageDir + "/menu/bar/";
        for (int i = 0; i < count; i++) {
            int x = slotX(i, canvas.getWidth());
            if (commands[i].isPressed()) {
                canvas.setColor(metrics.pressedColor);
                canvas.fillOval(x - iconSize / 2, y - iconSize / 2, iconSize, iconSize);
            }
            drawIcon(canvas, commands[i], x, y, Graphics.HCENTER | Graphics.VCENTER, path);
        }
    }

    /**
     * Pointer events in the bar's band pick the command whose slot holds x; keys pick nothing here.
     */
    public final Selectable findTarget(PointerEvent event) {
        if (event.isPointer() && event.y >= event.getHeight() - buttonSize) {
            for (int i = 0; i < count; i++) {
                if (Math.abs(event.x - slotX(i, event.getWidth())) <= buttonSize / 2) {
                    return commands[i];
                }
            }
        }
        return null;
    }
}
