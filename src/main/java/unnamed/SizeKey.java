package unnamed;

/**
 * A key for a pair of floats and a maximum, built as <code>e=&lt;encoded pair&gt;&amp;max=&lt;max&gt;</code>.
 */
public final class SizeKey extends ValueHolder {

    private static String buildQuery(float latitude, float longitude, int max) {
        StringBuffer query = new StringBuffer();
        query.append("e");
        query.append('=');
        // Always adds 11 characters, so max 256 gives a key of length 2 + 11 + 5 + 3 = 21.
        TextUtil.appendFloatPair(query, latitude, longitude);
        query.append('&');
        query.append("max");
        query.append('=');
        query.append(max);
        return query.toString();
    }

    public SizeKey(float latitude, float longitude, int max) {
        super(buildQuery(latitude, longitude, max));
    }

}
