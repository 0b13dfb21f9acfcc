package unnamed;

/**
 * A layer host whose map zooms in steps between fixed levels, and the renderer of its item
 * markers: a marker is the icon iconName gives, in the colour iconColor gives.
 */
public abstract class LevelScale implements LayerHost, Renderable
{
	private final int[] levels;

	public LevelScale(int[] levels)
	{
		this.levels = levels;
	}

	/**
	 * The levels as a bit set over zoom levels: {1, 3} gives 10.
	 */
	public final int getZoomMask()
	{
		int mask = 0;
		for (int i = 0; i < levels.length; i++)
			mask |= 1 << levels[i];
		return mask;
	}

	/**
	 * The level nearest to the given zoom.
	 */
	public final float snapZoom(float zoom)
	{
		return levels[nearest(zoom)];
	}

	/**
	 * Moves from the level nearest to the given one by whole steps along the levels, stopping at
	 * the first and the last: from 3, +1 gives 6 and -2 gives 1.
	 */
	public final float stepZoom(float zoom, float steps)
	{
		return levels[MathUtil.clamp(nearest(zoom) + (int) steps, 0, levels.length - 1)];
	}

	private int nearest(float zoom)
	{
		int best = 0;
		for (int i = 1; i < levels.length; i++)
			if (Math.abs(levels[i] - zoom) < Math.abs(levels[best] - zoom))
				best = i;
		return best;
	}

	/**
	 * Sets the colour of the item's marker, which the caller then fills.
	 */
	public final void setMarkerColor(Canvas2D canvas, Key key)
	{
		canvas.setColor(iconColor(key));
	}

	/**
	 * Sets the colour and the icon of the item's marker at the given size, which the caller then
	 * draws with Canvas2D.drawCurrentImage: imageDir/items/&lt;url&gt;/&lt;size&gt;/&lt;icon&gt;.png. A missing
	 * icon draws nothing.
	 */
	public final void setMarkerIcon(Canvas2D canvas, Key key, boolean selected, int tier, int size)
	{
		canvas.setColor(iconColor(key));
		canvas.setImage(new StringBuffer().append(Services.getMetrics().imageDir).append("/items/")
				.append(getIconDir()).append('/').append(size).append('/').append(iconName(tier, key)).append(".png")
				.toString());
	}

	protected abstract String iconName(int tier, Key key);

	protected abstract int iconColor(Key key);
}
