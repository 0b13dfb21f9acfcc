package unnamed;

/**
 * The peer of a list item: builds its command list, describes it, draws it and handles its
 * commands.
 */
public interface Host {

	IndexedSource createInfoList(ListItem item);

	Object getInfoText(ListItem item, GeoPoint home, int type);

	void drawLabel(Canvas2D canvas, ListItem item);

	void drawPoint(Canvas2D canvas, ListItem item, int offset);

	boolean onEvent(Command2 command);
}
