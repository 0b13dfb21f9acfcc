package unnamed;

/**
 * The soft-key bar along the bottom of a page: the command icons, home at the left edge, left at
 * the right edge (the soft keys sit that way) and the zoom and right commands spread between them.
 * A tap on an icon gives its command; null commands leave no slot. The soft keys themselves reach
 * the page's command handler directly.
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
     * Centre x of slot i: the first and the last slot are margin from the edges.
     */
    private int slotX(int i, int width) {
        int first = margin + theme / 2;
        return count < 2 ? first : first + i * (width - 2 * first) / (count - 1);
    }

    /**
     * The icon is path/size/a<id>-s<state>.png; a pressed command is also ringed.
     */
    public final void paint2(Canvas2D canvas) {
        int y = canvas.getHeight() - size / 2;
        String path = metrics.imageDir + "/menu/bar/";
        for (int i = 0; i < count; i++) {
            int x = slotX(i, canvas.getWidth());
            if (commands[i].isSelectable()) {
                canvas.setColor(metrics.pressedColor);
                canvas.drawRoundRect(x - theme / 2, y - theme / 2, theme, theme);
            }
            drawIcon(canvas, commands[i], x, y, 3, path);
        }
    }

    /**
     * Pointer events in the bar's band pick the command whose slot holds x; keys pick nothing here.
     */
    public final Selectable findTarget(PointerEvent event) {
        if (event.hasModifiers() && event.y >= event.getHeight() - size) {
            for (int i = 0; i < count; i++) {
                if (Math.abs(event.x - slotX(i, event.getWidth())) <= size / 2) {
                    return commands[i];
                }
            }
        }
        return null;
    }
}
