package unnamed;

/**
 * ScreenController runs its recalculation on onRefresh2 and ignores onCommand.
 */
public interface ScreenListener {

    void onRefresh2();

    void onCommand(String text);
}
