/*
 * Checks GalleryActivity, which lists the pictures saved in GardenFrames in a grid once
 * READ_EXTERNAL_STORAGE is held. open seeds that folder and the permission before the screen
 * starts. The tests then cover a full list, an empty or unlistable folder, the permission request
 * and both answers to it, and the rate, share and more menu items.
 */
package com.solrevel.photoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.sine.gardenphotoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

    /**
     * Writes savedPictures yellow 40×40 JPEGs named GardenPhoto_0.jpg, GardenPhoto_1.jpg and so
     * on; the grant has to come before setup because the screen checks the permission while it
     * starts.
     */
    private static GalleryActivity open(boolean granted, int savedPictures) throws Exception {
        for (int i = 0; i < savedPictures; i++) {
            TestPhotos.jpeg(new File(Environment.getExternalStorageDirectory(), "GardenFrames/GardenPhoto_" + i + ".jpg"), 40, 40, Color.YELLOW);
        }
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return gallery;
    }

    @Test
    public void listsTheSavedPicturesInAGrid() throws Exception {
        GalleryActivity gallery = open(true, 2);
        RecyclerView grid = gallery.findViewById(R.id.rv_gallery);
        // Two saved files give two cells, and the empty-folder text stays hidden.
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, gallery.findViewById(R.id.txtnotavailable).getVisibility());
        for (int i = 0; i < 2; i++) {
            ImageView item = grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.galleryimage);
            // Thumbnails arrive after layout, so each cell is polled up to 500 times with a 10 ms
            // sleep, about 5 s, with the looper idled each round.
            for (int wait = 0; wait < 500 && item.getDrawable() == null; wait++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertNotNull(item.getDrawable());
        }
    }

    @Test
    public void saysSoWhenNothingIsSaved() throws Exception {
        GalleryActivity gallery = open(true, 0);
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.txtnotavailable).getVisibility());
    }

    @Test
    public void saysSoWhenTheFolderCannotBeListed() throws Exception {
        // A plain file sits where the folder should be, and File.listFiles returns null for a
        // non-directory; the screen still shows an empty grid and the text.
        File folder = new File(Environment.getExternalStorageDirectory(), "GardenFrames");
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        GalleryActivity gallery = open(true, 0);
        assertEquals(0, ((RecyclerView) gallery.findViewById(R.id.rv_gallery)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.txtnotavailable).getVisibility());
    }

    @Test
    public void asksAgainWhenARationaleIsDue() throws Exception {
        // Even when a rationale is due, the screen still asks, using request code 1.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        GalleryActivity gallery = open(false, 1);
        assertEquals(1, shadowOf(gallery).getLastRequestedPermission().requestCode);
    }

    @Test
    public void asksForStorageAndListsOnlyOnceGranted() throws Exception {
        GalleryActivity gallery = open(false, 1);
        ShadowActivity.PermissionsRequest asked = shadowOf(gallery).getLastRequestedPermission();
        assertEquals(1, asked.requestCode);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        RecyclerView grid = gallery.findViewById(R.id.rv_gallery);
        // No adapter exists until the permission is granted.
        assertNull(grid.getAdapter());
        // A denied answer leaves the grid without an adapter; only the granted answer lists the
        // one saved file.
        gallery.onRequestPermissionsResult(1, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(grid.getAdapter());
        gallery.onRequestPermissionsResult(1, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    @Test
    public void menuRatesSharesAndShowsMoreApps() throws Exception {
        GalleryActivity gallery = open(true, 0);
        shadowOf(gallery).clickMenuItem(R.id.action_rate);
        assertEquals(Uri.parse("market://details?id=com.sine.gardenphotoeditor"), shadowOf(gallery).getNextStartedActivity().getData());
        shadowOf(gallery).clickMenuItem(R.id.action_share);
        Intent share = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text starts with the app's name followed by a comma.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Garden Photo Editor, "));
        shadowOf(gallery).clickMenuItem(R.id.action_more);
        assertEquals(Uri.parse(AppConstants.moreAppsUrl), shadowOf(gallery).getNextStartedActivity().getData());
    }
}
