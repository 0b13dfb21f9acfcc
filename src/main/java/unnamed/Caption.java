package unnamed;

/**
 * The label of an item: a title, an optional subtitle, and the key of its icon.
 */
public final class Caption {
	public final String title;
	public final String subtitle;
	public final Key icon;

	public Caption(String title) {
		this(title, null, null);
	}

	public Caption(String title, String subtitle) {
		this(title, subtitle, null);
	}

	public Caption(String title, String subtitle, Key icon) {
		this.title = title;
		this.subtitle = subtitle;
		this.icon = icon;
	}
}
