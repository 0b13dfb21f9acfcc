package unnamed;

public interface PaletteSource {

    /**
     * Supplies pixels for a width-by-height area drawn on the given canvas.
     */
    int[] measure(Canvas2D canvas, int width, int height);
}
