package unnamed;

/**
 * A selectable entry whose commands are forwarded to its peer Host (see
 * ScreenController.onItemCommand).
 */
public interface ListItem extends Selectable {

    Host getPeer();

    Rect getBounds();

    boolean intersects(Rect rect);

    long getTimestamp();

    int getX();

    int getY();
}
