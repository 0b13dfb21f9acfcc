package unnamed;

/**
 * A selectable entry whose commands are forwarded to its peer Host (see
 * ScreenController.onResult).
 */
public interface ListItem extends Selectable {

    Host getPeer();

    Rect getItem();

    boolean accepts(Rect rect);

    long getTimestamp();

    int getState();

    int getIndex();
}
