/*
 * Platform checks for wallpaper handling: whether this API level can use the attach-data intent,
 * and whether the manufacturer keeps wallpaper setting to itself; a long toast covers the
 * unsupported case. isRestrictedDevice matches on the manufacturer alone, so it also holds for
 * every device that DeviceCheck.isWallpaperBlocked matches.
 */
package galnotro.islamique.walpapers;

import android.app.Activity;
import android.os.Build;
import android.widget.Toast;

public final class SdkHelper {

    private SdkHelper() {
    }

    /** Whether "Set as" through ACTION_ATTACH_DATA can be used: from API 5, whose gallery handles it. */
    public static boolean supportsAttachData() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;
    }

    /** Whether the app may not set the wallpaper itself: Amazon's devices keep that to themselves. */
    public static boolean isRestrictedDevice() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static void showNotSupported(Activity activity) {
        Toast.makeText(activity, R.string.wallpaper_not_supported, Toast.LENGTH_LONG).show();
    }
}
