/*
 * Shows, in a two-column grid, every entry in the app's folder under external storage, with
 * thumbnails loaded by Glide and an empty-state text when the folder has nothing. onCreate creates
 * the folder and sets galleryPath before anything reads it. On API 23 and later, the list loads
 * only once read-storage permission is granted, either already or through
 * onRequestPermissionsResult. The menu opens the store listing, shares a download link, opens more
 * apps or goes back.
 */
package com.solrevel.photoframe;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sine.gardenphotoeditor.R;

import java.io.File;

public class GalleryActivity extends AppCompatActivity {
    private RecyclerView galleryList;
    private TextView emptyText;
    String currentImageUri;
    /**
     * Set in onCreate before any call to loadGallery; listImages and the adapter build file paths
     * from it.
     */
    private String galleryPath = "";

    private final int permissionRequestCode = 1;

    /**
     * Lists the folder twice, once for the adapter and once for the empty check. The empty text is
     * only ever shown here, never hidden again.
     */
    private void loadGallery() {
        /**
         * 判断IamgPath文件夹是不是存在，如果有在里面找到需要的图片并显示在recyclerview中所有图片
         */
        GalleryAdapter galleryAdapter = new GalleryAdapter(listImages());
        galleryList.setAdapter(galleryAdapter);
        if (listImages().length == 0) {
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns bare file names, not paths, in the unspecified order of File.list. A missing folder,
     * or one that can't be listed, gives an empty array.
     */
    private String[] listImages() {
        String path = galleryPath;
        File directory = new File(path);
        String images[];
        if (directory.exists()) {
            images = directory.list();
        } else {
            images = new String[0];
        }
        // File.list returns null when the path is not a directory or cannot be read, so null
        // becomes an empty array.
        return images != null ? images : new String[0];
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallerylayout);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        emptyText = (TextView) findViewById(R.id.txtnotavailable);
        galleryList = (RecyclerView) findViewById(R.id.rv_gallery);
        // Two columns, with spacing taken from the one dimension resource.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        galleryList.setLayoutManager(gridLayoutManager);
        int spacing = getResources().getDimensionPixelSize(R.dimen.one);
        galleryList.addItemDecoration(new SpacingItemDecoration(spacing));
        // The folder is created if missing, and its path becomes galleryPath, so later listing and
        // URIs point at it.
        String dir = Environment.getExternalStorageDirectory().toString() + "/" + AppConstants.folderName;
        File newdir = new File(dir);
        newdir.mkdirs();
        galleryPath = newdir.getPath();
        // Below API 23, storage permission is granted at install time, so the list loads at once.
        if (Build.VERSION.SDK_INT < 23) {
            loadGallery();
        } else {
            if (ContextCompat.checkSelfPermission(GalleryActivity.this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale(GalleryActivity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    // When a rationale is due, the request is made again, and the list loads once
                    // it is granted.
                    ActivityCompat.requestPermissions(GalleryActivity.this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            permissionRequestCode);
                } else {
                    // No explanation needed, we can request the permission.
                    ActivityCompat.requestPermissions(GalleryActivity.this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            permissionRequestCode);
                }
            } else {
                loadGallery();
            }
        }
    }

    public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        String[] fileNames;

        public GalleryAdapter(String[] names) {
            this.fileNames = names;
        }

        public class GalleryViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            public GalleryViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.galleryimage);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // One row per name; an empty array gives no rows.
            int count = fileNames.length;
            return count;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallerview, parent, false);
            GalleryViewHolder holder = new GalleryViewHolder(view);

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof GalleryViewHolder) {
                GalleryViewHolder galleryViewHolder = (GalleryViewHolder) holder;
                // Overwritten on every bind, so it holds the URI of the last row bound, not of a
                // tapped one.
                currentImageUri = "file://" + galleryPath + "/" + this.fileNames[position];
                Glide.with(getApplicationContext())
                        .load("file://" + galleryPath + "/" + this.fileNames[position])
                        .into(galleryViewHolder.imageView);
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_scrolling, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_rate:
                // Tries the store app through the market scheme first; if no activity handles it,
                // the web listing opens instead.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                break;
            case R.id.action_share:
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                // Sends plain text with the app name and its store link through any app that
                // accepts ACTION_SEND.
                share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + ", Please download and review it.==> https://play.google.com/store/apps/details?id=" + getPackageName());
                share.setType("text/plain");
                startActivity(share);
                break;
            case R.id.action_more:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.moreAppsUrl)));
                break;
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads the list only when the first result is a grant. A denial or an empty result leaves the
     * grid empty, and the empty text stays hidden.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case permissionRequestCode:{
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    // permission was granted, yay!
                    loadGallery();
                }
            }
        }
    }
}
