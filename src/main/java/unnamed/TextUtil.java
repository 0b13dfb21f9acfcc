package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A static helper library for text related operations.
 */
public final class TextUtil {
    /**
     * Builds a short token from the hash code of the given text. Returns "t" for <code>null</code>.
     * @param text the text to hash
     * @return the token
     */
    public static String hashToken(String text) {
        String prefix = "t";
        if (text != null) {
            // the sign of the hash goes into the first letter
            int hash = text.hashCode();
            // A non-negative hash starts with "y" and a negative one with "a", followed by the
            // absolute value in base 35. For example, "a" has hash 97 = 2*35 + 27, which gives
            // "y2r".
            prefix = (hash >= 0 ? "y" : "a") + Integer.toString(Math.abs(hash), 35);
        }
        return prefix;
    }

    /**
     *  Splits the given text at spaces into its non-empty words.
     *  @param text the text to split
     */
    public static IndexedSource splitWords(String text) {
        ObjectList result = new ObjectList(); // String[]
        int wordStart = -1;
        int length = text.length();
        // The loop runs one step past the end so that a word touching the end of the text is still
        // added. Only ' ' separates words, so tabs stay inside them. For example, " a  b" gives
        // ["a", "b"].
        for (int i = 0; i <= length; i++) {
            if (i != length && !(text.charAt(i) == ' ')) {
                if (wordStart == -1) {
                    wordStart = i;
                }
            } else if (wordStart != -1) {
                String word = text.substring(wordStart, i);
                result.add(word);
                wordStart = -1;
            }
        }
        return result;
    }

    /**
     * Splits the given <code>text</code> by the given <code>separator</code> character.
     * If the first argument is <code>null</code> an empty array will be returned.
     * @param text the string to split
     * @param separator the separator character
     * @return the parts of the text
     */
    public static String[] split(String text, char separator) {
        String[] result;
        if (text != null) {
            int length = text.length();
            int tokenCount = 1;
            int offset = 0;
            int search = 0;
            // A first pass counts the parts so the array can be sized exactly. Empty parts are
            // kept: "a,,b" gives 3 parts, "a," gives ["a", ""], and "" gives [""].
            while (offset < length && (search = text.indexOf(separator, offset)) != -1) {
                tokenCount++;
                offset = search + 1;
            }
            result = new String[tokenCount];
            offset = 0;
            for (int i = 0; i < tokenCount; i++) {
                search = text.indexOf(separator, offset);
                // When no separator is left, this part runs to the end of the text. The offset
                // then becomes 0, but this is always the last iteration.
                result[i] = (search != -1) ? text.substring(offset, search) : text.substring(offset);
                offset = search + 1;
            }
        } else result = new String[0];
        return result;
    }

    /** Parses an integer; a decimal number is rounded. Returns 0 for null, empty or NaN input.
    */
    public static int parseIntSafe(String raw) {
        int result;
        if (raw != null && raw.length() != 0) {
            try {
                result = Integer.parseInt(raw);
            } catch (NumberFormatException intError) {
                // Text that is not an integer is parsed as a double and rounded half up, so "7.5"
                // gives 8 and "-2.7" gives -3. Text that is no number at all gives 0.
                try {
                    double real = Double.parseDouble(raw);
                    if (!Double.isNaN(real))
                        result = (int) Math.floor(real + 0.5);
                    else
                        result = 0;
                } catch (NumberFormatException realError) {
                    result = 0;
                }
            }
        } else result = 0;
        return result;
    }

    /** Includes the start and excludes the end index. */
    public static int parseIntRange(String raw, int start, int end) {
        int result;
        // The end is clipped to the text length, and a start at or past the end gives 0. For
        // example, ("12345", 1, 9) parses "2345".
        if (start < end && start < raw.length())
            result = TextUtil.parseIntSafe(raw.substring(start, Math.min(end, raw.length())));
        else
            result = 0;
        return result;
    }

    /** Tries to convert a string into a double, returns {@link Double#NaN} on error. */
    public static double parseDoubleSafe(String raw) {
        double result;
        try {
            if (raw == null || raw.length() == 0)
                result = Double.NaN;
            else
                result = Double.parseDouble(raw);
        } catch (NumberFormatException e) {
            result = Double.NaN;
        }
        return result;
    }

    /**
     * English names only. monthIndex compares them ignoring case.
     */
    private static final String[] monthNames = new String[] {
            "January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December" };

    /**
     * Gets the month index for a given full english month name. Index starts with
     * 0 = January, 11 = December. If not matching, -1 will be returned.
     */
    public static int monthIndex(String month) {
        int result = -1;
        if (month != null) {
            for (int i = 0; i < monthNames.length; i++) {
                if (month.equalsIgnoreCase(monthNames[i])) {
                    result = i;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Checks if the input character is a white space.
     */
    public static boolean isWhitespace(char c) {
        // Backspace and form feed are counted here too, and isLineBreak also treats them as
        // breaks.
        return (c == ' ' || c == '\t' || c == '\n' || c == '\r' || c == '\b' || c == '\f');
    }

    private static boolean isLineBreak(char c) {
        return (c == '\n' || c == '\r' || c == '\b' || c == '\f');
    }

    /**
     * Checks if the argument contains a '\n' or any other feed or barrier similar to it.
     * @param input the single or multiline text information
     * @return whether the argument contains at least one line feed
     */
    public static boolean containsLineBreak(String input) {
        boolean contains = false;
        if (input != null) {
            // The scan direction does not affect the result. It stops at the first break found.
            for (int i = input.length() - 1; i >= 0; i--) {
                if (isLineBreak(input.charAt(i))) {
                    contains = true;
                    break;
                }
            }
        }
        return contains;
    }

    /**
     * Each break character becomes one space, so the length stays the same and "\r\n" becomes two
     * spaces.
     */
    public static String replaceLineBreaks(String value) {
        StringBuffer result = new StringBuffer(value.length());
        char character;
        for (int i = 0, l = value.length(); i < l; i++) {
            if (isLineBreak(character = value.charAt(i)))
                result.append(' ');
            else
                result.append(character);
        }
        return result.toString();
    }

    /**
     * Checks if the input character is a word separator.
     */
    public static boolean isSeparator(char c) {
        return (c == ' ' || c == '\t' || c == '-' || c == '+' || c == '&' || c == ','
                || c == '.' || c == ';' || c == '/' || c == '/' || c == '\\' || c == '_');
    }

    /**
     * Converts a double into a string with the given number of rounded decimal digits, without
     * scientific E notation, and appends it to the specified StringBuffer.
     * Infinity will be represented as either <code>-Infinity</code> or <code>Infinity</code>,
     * <code>NaN</code> will be <code>NaN</code>.
     * @param buffer the StringBuffer to be used for output
     * @param value the double value to convert
     * @param digits the number of digits after comma
     */
    public static void appendFixed(StringBuffer buffer, double value, int digits) {
        // Only finite values are formatted by hand. Infinity and NaN go through
        // StringBuffer.append(double).
        if (!Double.isInfinite(value) && !Double.isNaN(value)) {
            boolean negative = value < 0;
            value = Math.abs(value);
            long scaleFactor = 1;
            for (int i = 0; i < digits; i++)
                scaleFactor = scaleFactor * 10;
            // Rounds half up on the absolute value. 3.14159 with 2 digits gives scaled 314,
            // printed as "3" and "14". A negative value that rounds to zero still gets the '-', so
            // -0.001 becomes "-0.00".
            long scaled = (long) ((value) * scaleFactor + 0.5);
            if (negative)
                buffer.append('-');
            buffer.append(String.valueOf(scaled / scaleFactor));
            if (digits > 0) {
                long fraction = scaled % scaleFactor;
                buffer.append('.');
                String decimal = String.valueOf(fraction);
                // Leading zeros restore the fraction width. 0.05 with 2 digits has fraction 5,
                // which prints as "05".
                for (int i = digits - decimal.length(); i > 0; i--)
                    buffer.append('0');
                buffer.append(decimal);
            }
        } else buffer.append(value);
    }

    /** Appends the value as whole degrees and decimal minutes. */
    public static void appendDegrees(StringBuffer buffer, double degrees)
    {
        // Runs at most once, since abs makes the value non-negative.
        while (degrees < 0) {
            buffer.append('-');
            degrees = Math.abs(degrees);
        }
        int deg = (int) degrees;
        double min = (degrees - deg) * 60;
        // Minutes that print as 60.000 roll over into the next degree, wrapping at 360. For
        // example, 12.999999 gives "13° 0.000'".
        if (min >= 59.9995) {
            deg = (deg + 1) % 360;
            min = 0;
        } 
        buffer.append(deg);
        buffer.append("\u00B0 ");
        appendFixed(buffer, min, 3);
        buffer.append('\'');
    }

    /** Appends the data in URL safe base64 without padding. */
    private static void appendBase64(StringBuffer buffer, byte[] data)
    {
        // Encodes 3 input bytes per step into one 24-bit group. remaining is the number of bytes
        // left after the current one.
        for (int i = 0; i < data.length; i += 3) {
            int remaining = data.length - i - 1;
            int last = (remaining < 2) ? remaining : 2;
            int group = 0;
            for (int j = 0; j <= last; j++) {
                int shift = 8 * (2 - j);
                group += (data[i + j] & 0xff) << shift;
            }
            // One byte left gives 2 characters, two give 3, three or more give 4. So 8 bytes give
            // 4 + 4 + 3 = 11.
            int charCount = Math.min(4, 4 - (2 - remaining));
            char[] chars = new char[charCount];
            for (int j = 0; j < charCount; j++) {
                // Takes the four 6-bit values from the top of the group downwards.
                int sextet = (group >>> (6 * (3 - j))) & 0x3f;
                if (sextet >= 0 && sextet <= 25)
                    chars[j] = (char) ('A' + sextet);
                else if (sextet >= 26 && sextet <= 51)
                    chars[j] = (char) ('a' + (sextet - 26));
                else if (sextet >= 52 && sextet <= 61)
                    chars[j] = (char) ('0' + (sextet - 52));
                else if (sextet == 62)
                    chars[j] = '-';
                else if (sextet == 63)
                    chars[j] = '_';
                else
                    chars[j] = '?';
            }
            buffer.append(chars);
        }
    }

    /**
     * Writes both floats as big-endian IEEE bits, 8 bytes in all, which always encode to 11
     * characters.
     */
    public static void appendFloatPair(StringBuffer buffer, float x, float y) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(8);
        try {
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(Float.floatToIntBits(x));
            out.writeInt(Float.floatToIntBits(y));
            int start = buffer.length();
            appendBase64(buffer, bytes.toByteArray());
            int written = buffer.length() - start;
            // Checks that exactly the expected 11 characters were appended.
            if (written != 11)
                throw new IllegalArgumentException();
        } catch (IOException e) {
            // The stream is in memory, so any I/O failure is reported as an argument error.
            throw new IllegalArgumentException();
        }
    }

    private TextUtil() {
        // prevent instantiation
    }

}
