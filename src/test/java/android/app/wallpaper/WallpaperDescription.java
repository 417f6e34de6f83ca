package android.app.wallpaper;

/**
 * Robolectric 4.18.1's shadow of WallpaperManager names this Android 16 class in its methods, and
 * SDK 35 lacks it: without this empty class WallpaperManager can't load in tests. Never used.
 */
public final class WallpaperDescription {
}
