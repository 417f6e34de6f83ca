/*
 * Checks the two ways the About dialog opens: on the very first start it shows by itself, and on a
 * later start only the menu item opens it. assertAbout checks that the dialog is showing, carries
 * the app's name as its title and has the version in its text.
 */
package galnotro.islamique.walpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    private static void assertAbout(AlertDialog dialog) {
        assertTrue(dialog.isShowing());
        assertEquals("islamique HD Wallpapers", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("1.0"));
    }

    @Test
    public void aboutShowsOnTheFirstStartAndFromTheMenu() {
        GalleryTest.startGallery();
        assertAbout(ShadowAlertDialog.getLatestAlertDialog());
        // Clears the recorded dialogs, so the next assertNull sees only what the second start
        // produces.
        ShadowDialog.reset();

        Gallery60369 gallery = GalleryTest.startGallery();
        // Within one test the first-start flag written by StartupHelper persists, so the second
        // start shows no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(shadowOf(gallery).clickMenuItem(R.id.menu_about));
        assertAbout(ShadowAlertDialog.getLatestAlertDialog());
    }
}
