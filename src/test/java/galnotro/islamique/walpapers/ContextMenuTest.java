/*
 * Exercises the long-press menu on grid thumbnails. Set as wallpaper copies the asset into the
 * public Pictures folder and offers an attach-data chooser, or sets the wallpaper directly when no
 * chooser can start. Share sends a content URI that FileAssetProvider serves. Further tests cover
 * the manufacturer and model checks on the wallpaper item, and show that an empty photo entry
 * starts nothing.
 */
package galnotro.islamique.walpapers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Adapter;
import android.widget.GridView;

import galnotro.islamique.walpapers.provider.FileAssetProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ContextMenuTest {

    /**
     * The item positions in the menu when both entries are present.
     */
    private static final int WALLPAPER = 0;
    private static final int SHARE = 1;

    /** Long-presses the thumbnail at position and returns the context menu. */
    private static AlertDialog contextMenu(Gallery60369 gallery, int position) {
        ((GridView) gallery.findViewById(R.id.gridview)).getChildAt(position).performLongClick();
        // The menu is the latest AlertDialog, the one the long press just opened.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void choose(Gallery60369 gallery, int position, int item) {
        shadowOf(contextMenu(gallery, position)).clickOnItem(item);
    }

    private static byte[] read(InputStream in) throws Exception {
        // try-with-resources closes the stream even when the read fails.
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    private static byte[] asset(Gallery60369 gallery, String name) throws Exception {
        return read(gallery.getAssets().open(GalleryTest.FOLDER + name));
    }

    @Test
    public void setAsWallpaperExportsEachPhotoAndOffersTheChooser() throws Exception {
        Gallery60369 gallery = GalleryTest.startGallery();
        Adapter items = contextMenu(gallery, 0).getListView().getAdapter();
        // An ordinary device gets two items: wallpaper first, then share.
        assertEquals(2, items.getCount());
        assertEquals(gallery.getString(R.string.photo_context_menu_wallpaper), items.getItem(WALLPAPER).toString());
        assertEquals(gallery.getString(R.string.photo_context_menu_share), items.getItem(SHARE).toString());

        // Exports go under the public Pictures directory, in a folder named for the app.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "islamique HD Wallpapers");
        // The second export goes to a new name rather than over wallpaper.jpg.
        String[] exports = {"wallpaper.jpg", "wallpaper1.jpg"};
        for (int position = 0; position < 2; position++) {
            choose(gallery, position, WALLPAPER);
            // Position 0 must export photo_1.jpg and position 1 photo_2.jpg, byte for byte.
            assertArrayEquals(asset(gallery, "photo_" + (position + 1) + ".jpg"),
                    Files.readAllBytes(new File(folder, exports[position]).toPath()));
            Intent chooser = shadowOf(gallery).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
            assertEquals("image/*", attach.getType());
            // The data must be a MediaStore image URI: removing its trailing /id has to leave the
            // external images content URI.
            assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString(),
                    attach.getData().toString().replaceFirst("/\\d+$", ""));
        }
    }

    @Test
    public void withNoChooserTheWallpaperIsSetAndOnlyThatChangeIsConfirmed() {
        Gallery60369 gallery = GalleryTest.startGallery();
        // With activity checking on, an intent that no activity resolves can't start, so the
        // chooser fails and the app sets the wallpaper itself.
        shadowOf(gallery.getApplication()).checkActivities(true);
        choose(gallery, 2, WALLPAPER);
        // A bitmap on the system wallpaper shows that it was set directly.
        assertNotNull(shadowOf(WallpaperManager.getInstance(gallery)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        GalleryTest.loadImages();
        // The first change broadcast after the app's own set produces the success toast.
        assertEquals(gallery.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // A change that another app made.
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        GalleryTest.loadImages();
        // Only the app's own set is confirmed; a later change from elsewhere shows no toast.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void amazonDevicesAreKeptFromSettingTheWallpaper() {
        // With the manufacturer and model that isWallpaperBlocked matches, the menu drops the
        // wallpaper item and keeps only share.
        ShadowBuild.setManufacturer("Amazon");
        ShadowBuild.setModel("Kindle Fire");
        Gallery60369 blocked = GalleryTest.startGallery();
        Adapter items = contextMenu(blocked, 0).getListView().getAdapter();
        assertEquals(1, items.getCount());
        assertEquals(blocked.getString(R.string.photo_context_menu_share), items.getItem(0).toString());

        // Same manufacturer, another model: only isRestrictedDevice holds, so the item stays, but
        // choosing it gives the not-supported toast and sets no bitmap.
        ShadowBuild.setModel("KFTT");
        Gallery60369 restricted = GalleryTest.startGallery();
        shadowOf(restricted.getApplication()).checkActivities(true);
        choose(restricted, 0, WALLPAPER);
        assertEquals(restricted.getString(R.string.wallpaper_not_supported), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(WallpaperManager.getInstance(restricted)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void shareSendsThePhotoThroughTheProvider() throws Exception {
        Gallery60369 gallery = GalleryTest.startGallery();
        // Registers the provider under its authority, so the content resolver can open the shared
        // URIs.
        Robolectric.setupContentProvider(FileAssetProvider.class,
                "galnotro.islamique.walpapers.provider.FileAssetProvider");
        // Positions 0 and 3 map to photo_1.jpg and photo_4.jpg.
        for (int position : new int[] {0, 3}) {
            choose(gallery, position, SHARE);
            Intent chooser = shadowOf(gallery).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals(gallery.getString(R.string.share_using), chooser.getStringExtra(Intent.EXTRA_TITLE));
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/jpeg", send.getType());
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            String photo = "photo_" + (position + 1) + ".jpg";
            // The stream URI is the authority followed by the asset path, which openAssetFile
            // recovers by dropping the leading slash.
            assertEquals("content://galnotro.islamique.walpapers.provider.FileAssetProvider/" + GalleryTest.FOLDER + photo,
                    stream.toString());
            // Reading through the resolver must give exactly the asset's bytes.
            assertArrayEquals(asset(gallery, photo), read(gallery.getContentResolver().openInputStream(stream)));
        }
        try {
            // photo_9.jpg is not among the assets, so openAssetFile turns the failed openFd into
            // FileNotFoundException.
            gallery.getContentResolver().openInputStream(
                    Uri.parse("content://galnotro.islamique.walpapers.provider.FileAssetProvider/" + GalleryTest.FOLDER + "photo_9.jpg"));
            fail();
        } catch (FileNotFoundException expected) {
        }
    }

    @Test
    public void anEmptyPhotoEntryIsNeitherExportedNorShared() throws Exception {
        Gallery60369 gallery = GalleryTest.startGallery();
        Resources real = gallery.getResources();
        // Swaps the activity's own Resources through ContextThemeWrapper's field, so its
        // getStringArray calls see the patched array while the real assets, metrics and
        // configuration stay in use.
        Field resources = ContextThemeWrapper.class.getDeclaredField("mResources");
        resources.setAccessible(true);
        resources.set(gallery, new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
            @Override
            public String[] getStringArray(int id) {
                // Entry 1 is replaced to match the thumbnail chosen below.
                String[] entries = super.getStringArray(id);
                // An empty entry as a resource read gives it: a new string, not the "" literal.
                entries[1] = new String();
                return entries;
            }
        });
        // Neither menu action on that thumbnail may start an activity: no chooser for the
        // wallpaper and none for sharing.
        choose(gallery, 1, WALLPAPER);
        choose(gallery, 1, SHARE);
        assertNull(shadowOf(gallery).getNextStartedActivity());
    }
}
