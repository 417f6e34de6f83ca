/*
 * Holds decoded asset images for the whole process in an LruCache whose limit is an eighth of the
 * maximum heap, with each entry weighed in kilobytes. Callers call get with an ImageLoadTask; on a
 * miss the task runs, and its result comes back through keep. keep stores the image unless the
 * path is already cached, and returns whichever image is cached. Once the total weight passes the
 * limit, the least recently used images are dropped.
 */
package galnotro.islamique.walpapers;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * One in-memory cache of decoded asset images for the whole app, keyed by asset path. A miss
 * starts the caller's load task, whose result is put here for the next request.
 */
public final class BitmapCache {

    private static BitmapCache instance;

    private final LruCache<String, BitmapDrawable> cache;

    private BitmapCache() {
        // An eighth of the heap, counted in kilobytes.
        cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
            @Override
            protected int sizeOf(String path, BitmapDrawable drawable) {
                // Weight in kilobytes to match the limit, plus 1 so that no image weighs zero;
                // e.g. a 1000x1000 ARGB_8888 bitmap has 4,000,000 bytes, and 4,000,000 / 1024 =
                // 3906, + 1 = 3907 KB.
                return drawable.getBitmap().getByteCount() / 1024 + 1;
            }
        };
    }

    /**
     * Created lazily on the first call; every later caller shares this one cache.
     */
    public static synchronized BitmapCache getInstance(Context context) {
        if (null == instance) {
            instance = new BitmapCache();
        }
        return instance;
    }

    /**
     * Returns the cached image for the asset path, or starts the task and returns null.
     */
    public BitmapDrawable get(String path, ImageLoadTask task) {
        BitmapDrawable drawable = cache.get(path);
        // With a null task, a miss only returns null, which lets callers look an image up without
        // loading it.
        if (null == drawable && null != task) {
            task.execute();
        }
        return drawable;
    }

    /**
     * Keeps a loaded image unless another load of the same path got there first, and returns the
     * one kept, so that every view shows the same image.
     */
    BitmapDrawable keep(String path, BitmapDrawable drawable) {
        // Two loads of one path can both finish before either is cached; the second one then finds
        // the first one's image and drops its own.
        BitmapDrawable kept = cache.get(path);
        if (null == kept) {
            cache.put(path, drawable);
            kept = drawable;
        }
        return kept;
    }
}
