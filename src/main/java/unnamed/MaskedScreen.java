package unnamed;

public final class MaskedScreen extends LayerFactory {

    private final int mask;
    final int maskBase;
    final boolean fixedMask;
    public Renderable renderer;
    /** At most this many items are asked for and kept. */
    public int maxItems = 1000;
    /** The text handed to the listener when the layer's content changes. */
    public String changeText;
    public int refreshDelay;

    public MaskedScreen(LayerHost host, String name, Class type, int[] zoomLevels) {

        super(host, name, type, zoomLevels);

        // The host's layer count is used as a bit set over frame sizes.
        mask = host.getZoomMask();

        this.maskBase = mask;
        this.fixedMask = false;

        new StringMap((byte) 0);
        new StringMap((byte) 0);
    }

    public MaskedScreen(LayerHost host, String name, Class type) {

        super(host, name, type);

        // 524287 is 2^19 - 1, allowing frame sizes 0 to 18.
        mask = 524287;

        this.maskBase = 0;
        this.fixedMask = true;

        new StringMap((byte) 0);
        new StringMap((byte) 0);

        refreshDelay = 500;
    }

    public final boolean isVisibleAt(Viewport view) {

        // Java masks the shift to 5 bits, so a frame size of 32 tests the same bit as 0.
        if ((mask & (1 << view.getZoom())) == 0) return false;

        return true;
    }
}
