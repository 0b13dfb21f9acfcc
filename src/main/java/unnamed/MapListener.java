package unnamed;

/**
 * Receives map position, zoom, scroll, lifecycle and camera selection events.
 */
public interface MapListener
{
	void onPosition(GeoPoint point);
	void onZoom(float level, boolean pending);
	void onScroll(int dx, int dy);
	void onStart();
	void onStop();
	void onReset();
	void onRefresh();
	void onSelect(Camera camera);
	void onDeselect(Camera camera);
	void onDataReceived();
}
