package unnamed;

/**
 * The label of an item: a title, an optional subtitle and hint, and the key of its icon.
 */
public final class Caption {
	public final String title;
	public final String subtitle;
	public final String hint;
	public final Key data;
	public final Key icon;
	public boolean selected;

	public Caption(String title) {
		this(title, null, null);
	}

	public Caption(String title, String subtitle) {
		this(title, subtitle, null);
	}

	public Caption(String title, String subtitle, Key icon) {
		this.title = title;
		this.subtitle = subtitle;
		this.hint = subtitle;
		this.data = icon;
		this.icon = icon;
	}
}
