/*
 * Drives the photo screen as a user would. Taps in the grid open Gallery60369_Content with the
 * tapped position, and the opened photo is the cached image of its asset. A two-finger spread then
 * scales the image matrix by the span ratio while the point under the midpoint stays in place. A
 * second test builds the pre-API-8 handler by reflection and checks the factors and the focus it
 * reports for the same spread.
 */
package galnotro.islamique.walpapers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContentTest {

    @Test
    public void tapOpensThePhotoAndASpreadZoomsAboutTheFingers() {
        Gallery60369 gallery = GalleryTest.startGallery();
        GridView grid = (GridView) gallery.findViewById(R.id.gridview);
        Intent opened = null;
        // Taps positions 1 and 3; only the last intent, for position 3, is kept to open the photo
        // screen.
        for (int position : new int[] {1, 3}) {
            grid.performItemClick(grid.getChildAt(position), position, position);
            opened = shadowOf(gallery).getNextStartedActivity();
            assertEquals(Gallery60369_Content.class.getName(), opened.getComponent().getClassName());
            assertEquals(position, opened.getIntExtra("index_position", -1));
        }

        // Position 3 is the fourth file, photo_4.jpg, as the assertSame below checks.
        Gallery60369_Content content = Robolectric.buildActivity(Gallery60369_Content.class, opened).setup().get();
        GalleryTest.loadImages();
        ImageView photo = (ImageView) content.findViewById(R.id.photo);
        assertNotNull(photo.getDrawable());
        // A get with a null task only looks the image up, so this checks that the view shows the
        // very drawable the cache kept.
        assertSame(BitmapCache.getInstance(content).get(GalleryTest.FOLDER + "photo_4.jpg", null), photo.getDrawable());

        // Copied here, so the baseline stays as it was before the spread.
        Matrix before = new Matrix(photo.getImageMatrix());
        // Two fingers 180 px apart about (160, 250) in the window spread to 240, then 280 px.
        long time = 0;
        // Pointer 0 goes down at x 70; touch() puts every pointer on y 250, so only x varies.
        content.dispatchTouchEvent(touch(time, MotionEvent.ACTION_DOWN, 70));
        // Pointer index 1 is packed into the action's index bits, which makes this the second
        // finger's down, at x 250: span 180, midpoint 160.
        content.dispatchTouchEvent(touch(time += 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 70, 250));
        // Pointers at 40 and 280: span 240, and the midpoint is still 160.
        content.dispatchTouchEvent(touch(time += 10, MotionEvent.ACTION_MOVE, 40, 280));
        // Pointers at 20 and 300: span 280, midpoint 160.
        content.dispatchTouchEvent(touch(time += 10, MotionEvent.ACTION_MOVE, 20, 300));
        Matrix after = photo.getImageMatrix();

        float[] scales = new float[9];
        before.getValues(scales);
        float beforeScale = scales[Matrix.MSCALE_X];
        after.getValues(scales);
        // The test expects only the last step's ratio, 280/240 ≈ 1.167, on top of the starting
        // scale.
        assertEquals(beforeScale * 280 / 240, scales[Matrix.MSCALE_X], 0.001);
        // The point under the fingers' midpoint stays there.
        int[] location = new int[2];
        photo.getLocationInWindow(location);
        // The fingers' window point in view coordinates, the same shift that onScale makes.
        float[] focus = {160 - location[0], 250 - location[1]};
        float[] point = focus.clone();
        Matrix inverse = new Matrix();
        assertTrue(before.invert(inverse));
        // Maps the focus back to the image point under it before the spread, then forward again
        // with the new matrix; it must land on the focus.
        inverse.mapPoints(point);
        after.mapPoints(point);
        assertArrayEquals(focus, point, 0.01f);
    }

    /** Below API 8 TouchHandler.create gives MultiTouchHandler, which measures with MultiTouchDetector. */
    @Test
    public void belowApi8ASpreadScalesBySpanRatioAboutTheMidpoint() throws Exception {
        // The handler is reached by reflection through its binary name,
        // TouchHandler$MultiTouchHandler, and its Context constructor.
        Constructor<?> multiTouch = Class.forName(TouchHandler.class.getName() + "$MultiTouchHandler")
                .getDeclaredConstructor(Context.class);
        multiTouch.setAccessible(true);
        TouchHandler handler = (TouchHandler) multiTouch.newInstance(RuntimeEnvironment.getApplication());
        List<float[]> scales = new ArrayList<>();
        // Records each step's factor and focus in the order they are reported.
        handler.listener = (factor, x, y) -> scales.add(new float[] {factor, x, y});
        // No ACTION_DOWN comes first: the second pointer going down is enough to start the
        // gesture.
        handler.onTouchEvent(touch(0, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 70, 250));
        assertTrue(handler.isInProgress());
        handler.onTouchEvent(touch(10, MotionEvent.ACTION_MOVE, 40, 280));
        handler.onTouchEvent(touch(20, MotionEvent.ACTION_MOVE, 20, 300));
        // First step: a span of 180 growing to 240 gives 4/3 ≈ 1.333, about the midpoint (160,
        // 250).
        assertArrayEquals(new float[] {240f / 180, 160, 250}, scales.get(0), 0.001f);
        // Second step: 240 to 280 gives 7/6 ≈ 1.167, since each factor is measured against the
        // previous event and not the first.
        assertArrayEquals(new float[] {280f / 240, 160, 250}, scales.get(1), 0.001f);
        // Lifting the second pointer ends the gesture.
        handler.onTouchEvent(touch(30, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 20, 300));
        assertFalse(handler.isInProgress());
    }

    /**
     * Builds an event with one pointer per x value, with ids 0, 1, ... in order, all on y 250 with
     * pressure and size 1.
     */
    private static MotionEvent touch(long time, int action, float... xs) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 250;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Down time is 0 and the given time is the event time; x and y precision are 1, and device
        // id, edge flags, source and flags are all 0.
        return MotionEvent.obtain(0, time, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
