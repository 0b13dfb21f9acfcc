package unnamed;

public abstract class Overlay implements InputHandler {
    protected final Metrics metrics;
    protected final int margin;
    protected final int theme;
    protected final int size;
    protected final int spacing;

    /**
     * Example: scale 1 and iconSize 32 give margin 8, size 48 and spacing 16.
     */
    public Overlay(Metrics metrics) {
        this.metrics = metrics;
        this.margin = 6 + (this.metrics.scale * 2);
        this.theme = this.metrics.iconSize;
        this.size = this.theme + (2 * this.margin);
        this.spacing = 10 + (this.metrics.scale * 6);
    }

    public final boolean isShowing() {
        return true;
    }

    public final boolean acceptsKeys() {
        return true;
    }

    public final boolean isInteractive() {
        return false;
    }

    public final boolean handleEvent(ScheduledTask task) {
        return false;
    }

    /**
     * Loads path + theme + "/" + icon + ".png", for example "img/16/a5-s1.png".
     */
    protected final void drawIcon(Canvas2D g, Command2 icon, int xc, int yc, int anchor, String path) {
        g.drawImage(new StringBuffer().append(path).append(this.theme).append("/").append(icon).append(".png").toString(), xc, yc, anchor, true);
    }
}
