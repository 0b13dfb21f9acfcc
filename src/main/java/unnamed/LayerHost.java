/*
 * Supplies a map's layers, renderer, per-layer workers, zoom rules and camera preparation.
 */
package unnamed;

public interface LayerHost
{
	void prepareCamera(Camera camera);
	int getZoomMask();
	float snapZoom(float zoom);
	float stepZoom(float zoom, float steps);
	float getZoom();
	LayerFactory[] getLayers();
	Renderable getRenderer();
	Worker createWorker(LayerFactory layer);
}
