package unnamed;

/**
 * Wraps text into lines that fit a width on a Canvas2D, breaking after word separators where it
 * can. The lines stay in lines until its reset.
 */
public final class TextWrapper {

    /**
     * The wrapped lines: count of them, kept until reset.
     */
    public static final class Lines {
        public int count;
        private String[] items = new String[4];

        public final void reset() {
            count = 0;
        }

        final void add(String line) {
            if (count == items.length) {
                String[] grown = new String[count * 2];
                System.arraycopy(items, 0, grown, 0, count);
                items = grown;
            }
            items[count++] = line;
        }
    }

    public final Lines lines = new Lines();

    public final String getLine(int index) {
        return lines.items[index];
    }

    /**
     * Adds every line of text.
     */
    public final void wrapInto(Canvas2D canvas, String text, int maxWidth) {
        for (int offset = 0, taken; (taken = fitLine(canvas, text, offset, maxWidth, null)) > 0; offset += taken) {
        }
    }

    /**
     * Adds the next line of text from offset that fits maxWidth and returns how many characters it
     * took, or 0 when only white space is left. A line ends at a line break, after the last
     * separator that fits, or where the width runs out. With an ellipsis, a line that leaves text
     * behind is filled as far as the ellipsis still fits after it.
     */
    public final int fitLine(Canvas2D canvas, String text, int offset, int maxWidth, String ellipsis) {
        int length = text.length();
        int start = offset;
        while (start < length && TextUtil.isWhitespace(text.charAt(start))) {
            start++;
        }
        if (start >= length) {
            return 0;
        }
        int end = start;
        int breakAt = -1;
        int width = 0;
        char c;
        while (end < length && (c = text.charAt(end)) != '\n'
                && (width += canvas.measureText(text, end, 1)) <= maxWidth) {
            end++;
            if (TextUtil.isSeparator(c)) {
                breakAt = end;
            }
        }
        int fit = end;
        if (end < length && text.charAt(end) != '\n' && breakAt > start) {
            end = breakAt;
        }
        // A character wider than the line still takes a line of its own.
        if (end == start) {
            end++;
        }
        String line = text.substring(start, end);
        if (ellipsis != null && end < length) {
            int room = maxWidth - canvas.stringWidth(ellipsis);
            int cut = fit;
            while (cut > start && canvas.measureText(text, start, cut - start) > room) {
                cut--;
            }
            line = text.substring(start, cut) + ellipsis;
        }
        lines.add(line);
        return end - offset;
    }
}
