package unnamed;

/**
 * ScreenController runs its recalculation on onViewChanged and ignores onLayerChanged.
 */
public interface ScreenListener {

    void onViewChanged();

    void onLayerChanged(String text);
}
