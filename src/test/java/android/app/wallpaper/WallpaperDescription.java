package android.app.wallpaper;

/**
 * Robolectric 4.18.1's WallpaperManager shadow names this class of a newer SDK than the tests'
 * 35, and WallpaperManager can't start without it. Nothing calls it.
 */
public final class WallpaperDescription {
}
