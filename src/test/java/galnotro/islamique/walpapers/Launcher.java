/*
 * Starts the gallery through GalleryTest.startGallery, so the image loads have finished before
 * anything is read. It then prints the action bar's navigation mode and selected list entry, the
 * grid's counts and each visible ad's text. Finally it draws the decor view into a bitmap of the
 * same size and writes that bitmap out as a PNG.
 */
package galnotro.islamique.walpapers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android would (the README's start command runs this alone), prints what the
 * screen holds and saves a picture of the window to target/gallery.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        Gallery60369 activity = GalleryTest.startGallery();
        View decor = activity.getWindow().getDecorView();
        ActionBar bar = activity.getSupportActionBar();
        GridView grid = (GridView) activity.findViewById(R.id.gridview);
        System.out.println("Action bar: navigation mode " + bar.getNavigationMode() + ", entry "
                + activity.getResources().getStringArray(R.array.list)[bar.getSelectedNavigationIndex()]);
        System.out.println("Grid: " + grid.getAdapter().getCount() + " items in " + grid.getNumColumns() + " columns");
        for (int id : new int[] {R.id.adMobView, R.id.startAppView, R.id.leadBoltView}) {
            ViewGroup adView = (ViewGroup) activity.findViewById(id);
            if (adView.getVisibility() == View.VISIBLE) {
                // Child 0 is cast to a TextView, which is what a shown StandInBanner puts there;
                // hidden containers are skipped.
                System.out.println("Ad banner: " + ((TextView) adView.getChildAt(0)).getText());
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder does not exist.
        File file = new File("target/gallery.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the window: " + file.getAbsolutePath());
    }
}
