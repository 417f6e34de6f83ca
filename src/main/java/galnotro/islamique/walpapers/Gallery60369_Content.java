/*
 * Opens the one photo chosen in the grid. The position from the intent indexes the photo file
 * array, the resulting asset path is looked up in BitmapCache, and on a miss an ImageLoadTask
 * fills the view later. Touch events go to a TouchHandler, which reports each scale step back to
 * onScale. onScale multiplies that step into the view's image matrix about the fingers' midpoint.
 */
package galnotro.islamique.walpapers;

import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockActivity;

/**
 * Shows the full-size photo at the grid position in "index_position", with pinch zoom.
 */
public class Gallery60369_Content extends SherlockActivity implements TouchHandler.ScaleListener {

    private ImageView photoView;
    private TouchHandler touchHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.gallery60369_content);
        photoView = (ImageView) findViewById(R.id.photo);
        touchHandler = TouchHandler.create(this, this);

        // Defaults to 0, the first photo; the position must lie within the photo file array.
        int position = getIntent().getIntExtra("index_position", 0);
        String photoPath = "Gallery60369/gallery_476679_517381_60369/"
                + getResources().getStringArray(R.array.Gallery60369_photo_files)[position];
        // As in the grid, the tag names the path that the pending load may show.
        photoView.setTag(photoPath);
        BitmapDrawable photo = BitmapCache.getInstance(this).get(photoPath, new ImageLoadTask(photoView, photoPath));
        // On a hit no task was started, so the tag is cleared at once; on a miss the tag stays
        // until ImageLoadTask sets the image.
        if (null != photo) {
            photoView.setImageDrawable(photo);
            photoView.setTag(null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The handler sees every event first; only an event it does not consume reaches the
        // activity.
        return touchHandler.onTouchEvent(event) || super.onTouchEvent(event);
    }

    /**
     * Scales the shown photo about the focus point, given in window coordinates.
     */
    @Override
    public boolean onScale(float scaleFactor, float focusX, float focusY) {
        int[] location = new int[2];
        photoView.getLocationInWindow(location);
        // A copy of the current matrix, so scale steps compound: 240/180 followed by 280/240 gives
        // 280/180 overall.
        Matrix matrix = new Matrix(photoView.getImageMatrix());
        // Subtracting the view's window offset gives view coordinates, the space the image matrix
        // works in; e.g. focus (160, 250) with the view at (0, 80) scales about (160, 170), and
        // that point stays fixed.
        matrix.postScale(scaleFactor, scaleFactor, focusX - location[0], focusY - location[1]);
        // Only the MATRIX scale type makes the view draw with setImageMatrix; any other type
        // refits the image by its own rule.
        photoView.setScaleType(ImageView.ScaleType.MATRIX);
        photoView.setImageMatrix(matrix);
        return true;
    }
}
