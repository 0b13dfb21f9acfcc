package unnamed;

/**
 * The bubble of play mode: its labels (title, then how long ago) in a box over the camera's
 * point, from topOffset (negative: above) down to tailLength pixels above the point, with a tail to it.
 * step 1 fades it in and -1 out, one level per tick; the text shows once it is fully open.
 */
public final class DialWidget implements InputHandler {
    private static final int LEVELS = 5;
    private final Camera camera;
    private final Viewport viewport;
    private final MutablePoint point = new MutablePoint();
    public Object[] labels;
    public int tailLength;
    public int topOffset;
    public int step;
    private int level;

    public DialWidget(Camera camera, Viewport viewport) {
        this.camera = camera;
        this.viewport = viewport;
    }

    public final boolean needsTicks() {
        return step != 0;
    }

    /**
     * The step stops at either end of the levels.
     */
    public final boolean onTick(ScheduledTask task) {
        level = MathUtil.clamp(level + step, 0, LEVELS);
        if (level == 0 || level == LEVELS) {
            step = 0;
        }
        task.target.repaint();
        return true;
    }

    public final boolean isShowing() {
        return level > 0 && labels != null;
    }

    public final boolean acceptsInput() {
        return false;
    }

    public final Selectable findTarget(PointerEvent event) {
        return null;
    }

    /**
     * The point is the camera's, placed on screen the way the viewport's offset places the map.
     * The frame image is the bubble of the current fade level (tal0 when fully open).
     */
    public final void draw(Canvas2D canvas) {
        Metrics m = Services.getMetrics();
        viewport.getProjection().mapTo(camera.latitude, camera.longitude, point);
        int shift = viewport.getPixelShift();
        int x = canvas.getWidth() / 2 + (point.x >> shift) - viewport.offset.x;
        int y = canvas.getHeight() / 2 + (point.y >> shift) - viewport.offset.y;
        int top = y + topOffset;
        int bottom = y - tailLength;
        int pad = m.bubbleOffset;
        int width = 0;
        for (int i = 0; i < labels.length; i++) {
            if (labels[i] != null) {
                canvas.setFont(i == 0 ? m.titleStyle : m.subtleStyle);
                width = Math.max(width, canvas.stringWidth(labels[i].toString()));
            }
        }
        width = Math.min(canvas.getWidth(), width + 2 * pad);
        int left = MathUtil.clamp(x - width / 2, 0, canvas.getWidth() - width);
        canvas.setOpacity(255 * level / LEVELS);
        canvas.setColor(m.background);
        canvas.fillRect(left, top, width, bottom - top);
        canvas.setColor(m.strokeColor);
        canvas.fillRect(x - 1, bottom, 2, tailLength);
        canvas.resetOpacity();
        canvas.drawTiledImage(m.bubbleImagePath(LEVELS - level, false), m.borderTileSize, m.borderInset, m.borderWidth, left, top, width, bottom - top);
        if (level == LEVELS) {
            canvas.setColor(m.textColor);
            int lineY = top + pad;
            for (int i = 0; i < labels.length; i++) {
                if (labels[i] != null) {
                    canvas.setFont(i == 0 ? m.titleStyle : m.subtleStyle);
                    canvas.drawString(labels[i].toString(), left + pad, lineY, 0);
                    lineY += canvas.getFontHeight();
                }
            }
        }
    }
}
