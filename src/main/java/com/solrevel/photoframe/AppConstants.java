/*
 * Holds static, mutable values shared between screens: a folder name, a file prefix, a store
 * search address and a cached bitmap.
 */
package com.solrevel.photoframe;

import android.graphics.Bitmap;

public class AppConstants {
    public static String folderName = "GardenFrames";
    public static String filePrefix = "GardenPhoto_";
    public static String moreAppsUrl = "https://play.google.com/store/search?q=pub:Example+Developer&c=apps";
    public static Bitmap cachedBitmap = null;
}
