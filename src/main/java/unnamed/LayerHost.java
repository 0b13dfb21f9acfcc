package unnamed;

/**
 * Supplies a map's layers, renderer, zoom and per-layer workers.
 */
public interface LayerHost
{
	void selectState(Camera camera);
	int getLayerCount();
	float scaleBy(float zoom);
	float scaleTo(float zoom, float steps);
	float getZoom();
	LayerFactory[] getLayers();
	Renderable getRenderer();
	Worker createLayerView(LayerFactory layer);
}
