/*
 * Sets up the screen from AppConstants.cachedBitmap, which must be set before the activity starts,
 * and a horizontal strip of sticker names. A tapped name goes through stickerRes to addSticker,
 * which stacks a draggable ImageView on mainLayout. The next menu item calls save, which renders
 * mainLayout with every child into one bitmap, writes it and hands the path on under
 * "filepath123". mainLayout is the shared state: whatever it holds at that moment is what lands in
 * the file.
 */
package com.solrevel.photoframe;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.sine.gardenphotoeditor.R;
import com.thuytrinh.android.collageviews.MultiTouchListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The editor: shows the picture composed in BlendActivity, adds stickers on it that can be moved
 * and scaled, then saves it as a JPEG and opens SaveActivity.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Parent of the picture view and of every added sticker; save draws all of it, so anything
     * added here ends up in the JPEG.
     */
    private RelativeLayout mainLayout;
    RecyclerView stickerList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        ActionBar ab = getSupportActionBar();
        // Taps on the up arrow arrive as android.R.id.home and are turned into onBackPressed
        // below.
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayShowTitleEnabled(false);
        mainLayout = (RelativeLayout) findViewById(R.id.rlMain);
        ((ImageView) findViewById(R.id.ivImage)).setImageBitmap(AppConstants.cachedBitmap);
        stickerList = (RecyclerView) findViewById(R.id.mRecycleview);
        stickerList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        // Names become drawable ids only when a row is bound or tapped, through stickerRes.
        stickerList.setAdapter(new StickerAdapter(StickerNames.buildStickerNames()));
    }

    /**
     * Every tap adds a new view, so the same sticker can be placed several times; later views are
     * drawn over earlier ones and over the picture.
     */
    private void addSticker(int stickerRes) {
        ImageView sticker = new ImageView(this);
        sticker.setImageResource(stickerRes);
        // Each sticker gets its own listener, so a drag moves only that view, by changing its
        // translation rather than its layout params.
        sticker.setOnTouchListener(new MultiTouchListener());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mainLayout.addView(sticker, params);
    }

    /**
     * Writes mainLayout, with its stickers, to <external storage>/folderName/filePrefix + the
     * current time in ms + ".jpg" and opens SaveActivity with that file's path.
     */
    private void save() {
        // The layout must already be measured, because Bitmap.createBitmap throws for a width or
        // height of 0.
        Bitmap bitmap = Bitmap.createBitmap(mainLayout.getWidth(), mainLayout.getHeight(), Bitmap.Config.ARGB_8888);
        mainLayout.draw(new Canvas(bitmap));
        File folder = new File(Environment.getExternalStorageDirectory(), AppConstants.folderName);
        // mkdirs returns false when the folder already exists; if the folder really cannot be
        // made, the FileOutputStream below throws IOException and the toast branch runs.
        folder.mkdirs();
        // With currentTimeMillis 12345 the file is filePrefix + "12345.jpg", so saves made in
        // different milliseconds get different names.
        File file = new File(folder, AppConstants.filePrefix + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Toast.makeText(this, "Image not saved", Toast.LENGTH_SHORT).show();
            // Returning here means SaveActivity opens only when no IOException was thrown while
            // writing.
            return;
        }
        Intent savePage = new Intent(MainActivity.this, SaveActivity.class);
        // SaveActivity reads the path under this same key.
        savePage.putExtra("filepath123", file.getAbsolutePath());
        startActivity(savePage);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_next, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.next:
                save();
                break;
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Read on every bind and every tap; after it changes, the adapter must be notified before
         * the strip matches it.
         */
        public ArrayList<String> names;

        public StickerAdapter(ArrayList<String> names) {
            this.names = names;
        }

        private int stickerRes(int position) {
            // getIdentifier looks the name up among this package's drawables at run time and gives
            // 0 when no drawable has that name, so the names must match drawable file names.
            return getResources().getIdentifier(names.get(position), "drawable", getPackageName());
        }

        public class StickerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView imageView;

            public StickerViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.ivImage);
                imageView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // The position is read at tap time, so a recycled holder adds the sticker it
                // currently shows.
                addSticker(stickerRes(getAdapterPosition()));
            }
        }

        @Override
        public int getItemCount() {
            return names.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_item, parent, false);
            return new StickerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only makes StickerViewHolder; Glide loads
            // the drawable asynchronously and replaces any earlier load for the same recycled
            // view.
            Glide.with(MainActivity.this)
                    .load(stickerRes(position))
                    .into(((StickerViewHolder) holder).imageView);
        }
    }
}
