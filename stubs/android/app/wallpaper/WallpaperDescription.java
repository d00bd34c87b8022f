package android.app.wallpaper;

/**
 * Stand-in for the host, not project code: Robolectric's WallpaperManager shadow names this
 * Android 16 class, which android-all 15 lacks. This empty class on the test class path lets
 * WallpaperManager load at SDK 35.
 */
public final class WallpaperDescription {
}
