/*
 * Loads images from three sources. processItem downloads an image over HTTP. When a RecordStorage
 * is given, it keeps the bytes there; it then caches the image in memory and reports it with
 * onResult. resolve looks in the memory cache first, then calls loadImage, which tries a bundled
 * resource and then the stored bytes. Resource paths go through toResourcePath. Paths that fail to
 * load are remembered in failedPaths, so later calls skip them unless flag 2 asks for a throw.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class ImageLoader extends Worker implements AdProvider {

    public static boolean useResPath;
    private final RecordStorage store;
    /**
     * Resource paths whose load failed, kept as key and value, so they are not retried.
     */
    private final StringMap failedPaths;
    private final boolean useResources;

    public ImageLoader() {

        this(null);
    }

    public ImageLoader(RecordStorage store) {

        this.store = store;
        useResources = true;
        failedPaths = new StringMap((byte) 0);
    }

    protected final boolean shouldProcess(boolean force) {

        return true;
    }

    protected final void processItem(ValueHolder item, boolean force) {

        Image img = null;

        try {

            HttpConnWrapper http;

            // Nothing is loaded when there is no opener or no connection, and img stays null.
            if (getHttpOpener() != null && (http = HttpOpener.openConnection(buildUrl(item))) != null) {

                try {

                    if (http.getResponseCode() == 200) {

                        InputStream in = http.openStream();

                        try {

                            int length = (int) http.connection.getLength();

                            // A store is filled only when the reply states a length from 1 to
                            // 65536 bytes; otherwise the image is decoded straight from the stream
                            // and not stored.
                            if (store == null || length <= 0 || length > 65536) {

                                img = Image.createImage(in);

                            } else {

                                byte[] buf = new byte[length];

                                int total = 0;

                                while (total < length) {

                                    int read = in.read(buf, total, length - total);

                                    // A short stream ends the loop early. For example, with a
                                    // length of 1000 and end of stream after 600 bytes, total is
                                    // 600.
                                    if (read < 0) break;

                                    total += read;
                                }

                                if (total > 0) {

                                    // The buffer is cut to the bytes read, so the store gets
                                    // exactly 600 bytes in the example above, not 1000.
                                    if (total != length) {

                                        byte[] trimmed = new byte[total];

                                        System.arraycopy(buf, 0, trimmed, 0, total);

                                        buf = trimmed;
                                    }

                                    img = Image.createImage(buf, 0, total);

                                    store.write(item, buf);
                                }
                            }

                        } finally {

                            in.close();
                        }
                    }

                } finally {

                    // Runs after the inner finally has closed the stream, so the connection closes
                    // last, even when decoding throws.
                    http.closeConnection();
                }
            }

        } catch (IOException e) {

            throw new ImageLoadException(e);
        }

        // A non-200 reply or an empty body leaves img null: nothing is cached and onResult is not
        // called.
        if (img != null) {

            if (memoryCache != null) memoryCache.put(item, img);

            onResult(2, item, img);
        }
    }

    /**
     * The memory cache first, then loadImage, whose image the memory cache keeps. Null when
     * neither has the image.
     */
    public final Object resolve(ValueHolder item) {

        Object img = memoryCache != null ? memoryCache.resolve(item) : null;

        if (img == null && (img = loadImage(item)) != null && memoryCache != null) memoryCache.put(item, img);

        return img;
    }

    public final Object loadImage(ValueHolder item) {

        // useResources is set true by the constructor. A bundled item that fails as a resource, by
        // null or by any exception, falls through to the store.
        if (useResources && item.isBundled()) {

            try {

                String path = buildFullPath(item);

                Image image = loadImageFile(path);

                if (image != null) return image;

            } catch (Exception e) {
            }
        }

        if (store != null) {

            try {

                byte[] data = store.read(item);

                // With no stored bytes the item is absent. Undecodable bytes are caught below and
                // also give null.
                if (data == null) return null;

                return Image.createImage(data, 0, data.length);

            } catch (Exception e) {

            }
        }

        return null;
    }

    private Image loadImageFile(String name) {

        String path = toResourcePath(name);

        // With flag 2 set, a missing resource throws ImageLoadException and is not recorded in
        // failedPaths.
        if (hasFlag(2)) {

            try {

                return Image.createImage(path);

            } catch (IOException e) {

                throw new ImageLoadException(e);
            }
        }

        // paths that failed before are not tried again
        if (failedPaths.containsKey(path)) return null;

        try {

            return Image.createImage(path);

        } catch (IOException e) {

            // Records the failed path so the containsKey check above returns null at once on later
            // calls.
            failedPaths.put(path, path);

            return null;
        }
    }

    static String toResourcePath(String path) {

        // Paths are mapped only when useResPath is set, the path has at least two characters and
        // contains a '/' after its first character. For example, "/a/b.png" becomes "/res/" plus
        // the hash of "a/b.png" plus ".res", while "/b.png" is returned unchanged.
        if (useResPath && path.length() >= 2) {

            int p = path.indexOf('/', 1);

            if (p != -1) {

                if (path.startsWith("/")) path = path.substring(1);

                path = "/res/" + TextUtil.hashToken(path) + ".res";
            }
        }

        return path;
    }
}
