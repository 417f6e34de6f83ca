/*
 * Robolectric tests of the gallery screen and its thumbnail loading. Each test first calls
 * newProcess, so no cached bitmap carries over from another test, and loadImages then drains the
 * main looper, where finished loads deliver their results. The grid test checks columns, thumbnail
 * widths, the drawables and the analytics log. The other two tests drive ImageLoadTask directly
 * against a bare ImageView.
 */
package galnotro.islamique.walpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * Prefix joined with each file name to form the path used both as the cache key and as the
     * view tag.
     */
    static final String FOLDER = "Gallery60369/gallery_476679_517381_60369/";

    /** Starts the app as Android would, in a new process, with its image loads run to the end. */
    static Gallery60369 startGallery() {
        newProcess();
        Gallery60369 activity = Robolectric.buildActivity(Gallery60369.class).setup().get();
        // Must come after setup: the activity's loads deliver to the main looper, and nothing is
        // shown until it is drained.
        loadImages();
        return activity;
    }

    /** Empties the app's image cache, as a new process starts with none, and runs loads in place. */
    static void newProcess() {
        try {
            Field instance = BitmapCache.class.getDeclaredField("instance");
            instance.setAccessible(true);
            // The field is static, hence the null target; the next getInstance call then finds no
            // bitmaps left from an earlier test.
            instance.set(null, null);
        } catch (ReflectiveOperationException ex) {
            throw new AssertionError(ex);
        }
        // AsyncTask background work now runs synchronously inside execute, while its result still
        // waits on the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static void loadImages() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> analytics() {
        List<String> calls = new ArrayList<>();
        // Each analytics call is one log line under Analytics.TAG, so the messages list the calls
        // in order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Analytics.TAG)) {
            calls.add(item.msg);
        }
        return calls;
    }

    @Test
    public void gridShowsTheThumbnailsSizedForTheDisplay() {
        Gallery60369 activity = startGallery();
        GridView grid = (GridView) activity.findViewById(R.id.gridview);
        String[] thumbnails = activity.getResources().getStringArray(R.array.Gallery60369_photo_index_files);
        // The default display is 320 x 470: min(106, 156) = 106, 320 / 106 rounds up to 4
        // columns, and 320 / 4 - 4 = 76.
        assertEquals(4, grid.getNumColumns());
        assertEquals(4, grid.getChildCount());
        BitmapCache cache = BitmapCache.getInstance(activity);
        for (int i = 0; i < thumbnails.length; i++) {
            ImageView thumbnail = (ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail);
            assertEquals(76, thumbnail.getLayoutParams().width);
            // assertSame requires the very drawable object stored in the cache under this path,
            // not merely an equal one.
            assertSame(cache.get(FOLDER + thumbnails[i], null), thumbnail.getDrawable());
            assertNotNull(thumbnail.getDrawable());
        }
        assertTrue(analytics().contains("activityStart Gallery60369 Photo Index"));
        // Stopping is what logs activityStop, so a second instance is built and stopped while the
        // first stays started.
        Robolectric.buildActivity(Gallery60369.class).setup().pause().stop();
        assertTrue(analytics().contains("activityStop Gallery60369 Photo Index"));
    }

    @Test
    public void cacheHitStartsNoLoad() {
        newProcess();
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        String path = FOLDER + "thumb_3.jpg";
        BitmapCache cache = BitmapCache.getInstance(view.getContext());
        view.setTag(path);
        // The cache is empty after newProcess, so this first lookup misses and returns null.
        assertNull(cache.get(path, new ImageLoadTask(view, path)));
        loadImages();
        ImageLoadTask second = new ImageLoadTask(view, path);
        assertSame(view.getDrawable(), cache.get(path, second));
        // PENDING means execute was never called on the second task, so the hit started no load.
        assertEquals(android.os.AsyncTask.Status.PENDING, second.getStatus());
    }

    @Test
    public void recycledViewKeepsItsNewPath() {
        newProcess();
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        String path = FOLDER + "photo_3.jpg";
        // The view was bound to photo_3, then recycled for another path before the load ended.
        view.setTag(FOLDER + "photo_4.jpg");
        new ImageLoadTask(view, path).execute();
        loadImages();
        // The load must leave a recycled view blank, yet still keep its bitmap in the cache.
        assertNull(view.getDrawable());
        assertNotNull(BitmapCache.getInstance(view.getContext()).get(path, null));
    }
}
