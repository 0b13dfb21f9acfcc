/*
 * Holds an image together with an integer frame value in two public, mutable fields.
 */
package unnamed;

import javax.microedition.lcdui.Image;

final class IconEntry {
	public Image image;
	public int frame;

	public IconEntry(Image image, int frame) {
		this.image = image;
		this.frame = frame;
	}
}
