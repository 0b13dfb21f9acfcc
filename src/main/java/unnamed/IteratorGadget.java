/*
 * Draws back and next buttons at the quarter points of the bottom edge. When the Cursor has items,
 * it also draws a track between them with one dot per position, marking the current one. draw
 * records whether the gadget was shown, and findTarget hit-tests the two buttons only after a
 * visible draw.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class IteratorGadget extends Overlay {

    private final Command2 backButton = new Command2(510);
    private final Command2 nextButton = new Command2(511);
    private final Cursor iterator;
    private boolean visible;

    public IteratorGadget(Cursor iterator, Metrics metrics) {

        super(metrics);

        this.iterator = iterator;
    }

    public final void draw(Canvas2D canvas) {

        // The assignment records visibility, so findTarget ignores taps while the gadgets are
        // hidden.
        if (visible = !canvas.hideGadgets) {

            int leftX = canvas.getWidth() / 4;
            int rightX = canvas.getWidth() - leftX;
            // The buttons' bottom stays at least 16 pixels above the view's bottom.
            int baseY = canvas.getHeight() - Math.max(16, margin + spacing);

            String basePath = metrics.imageDir + "/gadget/iterator/";

            drawIcon(canvas, backButton, leftX, baseY, Graphics.BOTTOM | Graphics.LEFT, basePath);
            drawIcon(canvas, nextButton, rightX, baseY, Graphics.BOTTOM | Graphics.RIGHT, basePath);

            int count;

            if ((count = iterator.size()) > 0) {

                int trackX = leftX + iconSize;
                int trackW = rightX - leftX - (iconSize << 1);
                int trackHeight = Math.max(8, iconSize / 4);
                int trackY = baseY - trackHeight / 2 - iconSize / 2;
                int dotInset = trackHeight >= 12 ? 2 : 1;
                int dotSize = trackHeight >= 12 ? 8 : 6;

                // True when count dots, each taking 1.5 dot widths, fit in the track. For example,
                // 10 dots of size 6 need 90 pixels.
                boolean dense = (dotSize * 3 * count / 2) < trackW;

                canvas.setImage(basePath + dotSize + "/indicator.png");
                canvas.setColor(metrics.fillColor);

                // Pass 0 draws either every dot or, when they don't fit, a 2-pixel line. Pass 1
                // fills the track and then draws only the current position's dot over it.
                for (int pass = 0; pass < 2; pass++) {

                    if (pass == 1) {

                        canvas.setStrokeStyle(metrics.strokeStyle);
                        canvas.fillRect(trackX, trackY, trackW, trackHeight);
                    }

                    // A single item gets only the track, because the spacing below divides by
                    // count - 1.
                    if (count >= 2) {

                        if (pass == 0 && !dense) {

                            canvas.resetOpacity();
                            canvas.fillRect(trackX + 4, trackY + trackHeight / 2 - 1, trackW - 8, 2);

                        } else {

                            for (int i = count - 1; i >= 0; i--) {

                                if (pass == 0 || i == iterator.position()) {

                                    // Dots spread evenly from the track's left end to its right
                                    // end less one dot. For example, trackW 106, dotSize 6 and
                                    // count 5 put dot 2 at trackX + 50.
                                    canvas.drawCurrentImage(trackX + (int) ((float) (trackW - dotSize) * (float) i / (float) (count - 1)), trackY + dotInset, 0);
                                }
                            }
                        }
                    }
                }
            }

            canvas.resetOpacity();
        }
    }

    public final Selectable findTarget(PointerEvent event) {

        Command2 hit = null;

        if (visible && event.isPointer()) {

            int x = event.x;
            int y = event.y;
            int w = event.getWidth();
            int h = event.getHeight();
            int leftInset = w / 4;
            int baseY = h - buttonSize - spacing;

            // Only taps in the bottom strip, buttonSize plus spacing high, can hit a button.
            if (y >= baseY) {

                // With w = 240, leftInset is 60, so the back button spans x from 60 - margin to 60
                // + buttonSize, exclusive at both ends.
                if (x > leftInset - margin && x < buttonSize + leftInset) {

                    hit = backButton;

                } else if (x >= w - leftInset - buttonSize && x < w - leftInset + margin) {

                    hit = nextButton;
                }
            }
        }

        return hit;
    }
}
