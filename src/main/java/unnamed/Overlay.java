/*
 * Overlay is a base for screen overlays that size their layout from Metrics: a margin, the icon
 * size, a button size and a spacing. Subclasses inherit fixed answers that show the overlay,
 * accept input and never ask for ticks. drawIcon builds an image path from a prefix, the icon size
 * and a command's string form.
 */
package unnamed;

public abstract class Overlay implements InputHandler {
    protected final Metrics metrics;
    protected final int margin;
    protected final int iconSize;
    protected final int buttonSize;
    protected final int spacing;

    /**
     * Example: scale 1 and iconSize 32 give margin 8, size 48 and spacing 16.
     */
    public Overlay(Metrics metrics) {
        this.metrics = metrics;
        this.margin = 6 + (this.metrics.scale * 2);
        this.iconSize = this.metrics.iconSize;
        this.buttonSize = this.iconSize + (2 * this.margin);
        this.spacing = 10 + (this.metrics.scale * 6);
    }

    public final boolean isShowing() {
        return true;
    }

    public final boolean acceptsInput() {
        return true;
    }

    public final boolean needsTicks() {
        return false;
    }

    public final boolean onTick(ScheduledTask task) {
        return false;
    }

    protected final void drawIcon(Canvas2D g, Command2 icon, int xc, int yc, int anchor, String path) {
        // The path is prefix, icon size, "/", the command's toString and ".png". Example: prefix
        // "i/", size 32 and command 5 not pressed give "i/32/a5-s0.png".
        g.drawImage(new StringBuffer().append(path).append(this.iconSize).append("/").append(icon).append(".png").toString(), xc, yc, anchor, true);
    }
}
