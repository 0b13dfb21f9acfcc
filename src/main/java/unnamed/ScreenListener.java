package unnamed;

/**
 * ScreenController runs its recalculation on onRefresh2 and ignores onCommand.
 */
public interface ScreenListener {

    void onViewChanged();

    void onLayerChanged(String text);
}
