/*
 * Sets up a two-layer map: a static "base" layer backed by the source's tile loader and a "quakes"
 * layer whose class is loaded by name and whose worker is a QuakeFeed over HTTP. It also fixes the
 * start zoom and camera, and, as the quakes layer's renderer, chooses marker icon names and colors
 * by key.
 */
package unnamed;

public final class QuakeLayerFactory extends LevelScale
{
	private final ListEntry source;
	private final Class baseClass;
	private static Class quakesClass;

	public QuakeLayerFactory(ListEntry source, Class baseLayerClass)
	{
		super(new int[]{ 1, 3, 6, 9, 12 });
		this.source = source;
		this.baseClass = baseLayerClass;
	}

	/**
	 * Fixed at 6, while prepareCamera sets the camera to zoom 3.
	 */
	public final float getZoom()
	{
		return 6;
	}

	public final void prepareCamera(Camera camera)
	{
		if (camera.isDefault)
		{
			// Start at a fixed position and zoom level.
			camera.setPositionAndZoom(new GeoPoint(15, 90, Float.NaN, (byte) 0), 3);
		}
		else
		{
			// Keep the position, reset the zoom level and leave the default state.
			camera.zoom = 3;
			camera.isDefault = false;
		}
	}

	public final LayerFactory[] getLayers()
	{
		// Prepare static base layer.
		MaskedScreen base = new MaskedScreen(this, "base", this.baseClass, new int[]{ 1, 8 });
		// Prepare dynamic top layer.
		MaskedScreen quakes = new MaskedScreen(this, "quakes", (quakesClass == null) ?
			(quakesClass = loadClass("unnamed.QuakeLayer")) : quakesClass);
		// The quakes layer draws with this factory as its renderer.
		quakes.renderer = this;
		return new LayerFactory[]
		{
			base,
			quakes
		};
	}

	public final Renderable getRenderer()
	{
		return this;
	}

	public final Worker createWorker(LayerFactory layer)
	{
		String name = layer.name;
		// Workers are chosen by layer name; any name other than quakes or base gets null.
		if ("quakes".equals(name))
		{
	// Prepare data provider.
			QuakeFeed worker = new QuakeFeed();
			worker.setHttpOpener(new HttpOpener());
			worker.setParent(Services.controller.getResultHandler());
			worker.setProgressSlot(1);
			return worker;
		}
		else if ("base".equals(name))
		{
	// Set up static base layer.
			return this.source.createTileLoader();
		}
		return null;
	}

	public final String getTitle()
	{
		return "Mark";
	}

	public final String getIconDir()
	{	
		return "quakes";
	}

	protected final String iconName(int tier, Key key)
	{
		// Tier 2 or a missing key gives the generic Mark icon; otherwise the key's text names the
		// icon.
		if (key != null && (tier != 2))
		{
			return key.text;
		}
		return "Mark";
	}

	protected final int iconColor(Key key)
	{
		if (key != null)
		{
			// Pick the color by the key's category.
			switch (key.category)
			{
				case 1:
					return 0xF02020;
				case 2:
					return 0xF0A026;
				case 3:
					return 0xF0F026;
			}
		}
		// Null keys and categories other than 1 to 3 share this default color.
		return 0xF6941F;
	}

	/**
	 * Turns a missing class into NoClassDefFoundError, an unchecked error, so getLayers needs no
	 * throws clause; getLayers caches the result in quakesClass so the lookup runs once.
	 */
	private static Class loadClass(String name)
	{
		try
		{
			return Class.forName(name);
		}
		catch (ClassNotFoundException exc)
		{
			throw new NoClassDefFoundError(exc.getMessage());
		}
	}
}
