/*
 * Loads one asset image. doInBackground opens and decodes the asset on a worker thread.
 * onPostExecute, back on the main thread, hands the image to BitmapCache.keep, sets the kept image
 * only when the view's tag still equals the path, and then clears the tag. A failed open or decode
 * gives null and leaves both the cache and the view unchanged.
 */
package galnotro.islamique.walpapers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset image off the main thread. The result goes to the BitmapCache, and onto the
 * ImageView only while the view's tag still names this path: a recycled view may have moved on.
 */
public final class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {

    private final ImageView imageView;
    private final String assetPath;

    public ImageLoadTask(ImageView imageView, String assetPath) {
        this.imageView = imageView;
        this.assetPath = assetPath;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        try {
            // Assets are reached through the view's context; the finally block closes the stream
            // whether or not the decode succeeds.
            InputStream is = imageView.getContext().getAssets().open(assetPath);
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                // decodeStream returns null for data it can't decode; that null is passed on
                // rather than wrapped.
                return null == bitmap ? null : new BitmapDrawable(imageView.getResources(), bitmap);
            } finally {
                is.close();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        if (null == drawable) {
            return;
        }
        // keep may return another load's image for the same path, so the view always shows the
        // cached copy.
        drawable = BitmapCache.getInstance(imageView.getContext()).keep(assetPath, drawable);
        if (assetPath.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            // Clearing the tag marks the view as filled, so a later result for the same path no
            // longer matches it.
            imageView.setTag(null);
        }
    }
}
