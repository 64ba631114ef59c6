package android.app.wallpaper;

/**
 * Robolectric's WallpaperManager shadow names this class of a later SDK than the tests' 35; it
 * needs only to be found.
 */
public class WallpaperDescription {
}
