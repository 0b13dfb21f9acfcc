/*
 * Receives map events such as position, zoom and scroll changes, camera requests and user actions.
 */
package unnamed;

public interface MapListener
{
	void onPosition(GeoPoint point);
	void onZoom(float level, boolean pending);
	void onScroll(int dx, int dy);
	void onSearch();
	void onLatest();
	void onReset();
	void onRefresh();
	void showCamera(Camera camera);
	void saveCamera(Camera camera);
	void onMark();
}
