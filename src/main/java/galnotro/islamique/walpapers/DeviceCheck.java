/*
 * Tells from the build's manufacturer and model whether setting the wallpaper is blocked; the
 * manufacturer match ignores case, but the model must match exactly.
 */
package galnotro.islamique.walpapers;

import android.os.Build;

public final class DeviceCheck {

    private DeviceCheck() {
    }

    /**
     * True on devices that let no app set the wallpaper: the first Kindle Fire.
     */
    public static boolean isWallpaperBlocked() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER) && "Kindle Fire".equals(Build.MODEL);
    }
}
