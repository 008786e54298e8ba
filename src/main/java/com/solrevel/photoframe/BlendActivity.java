/*
 * Shows a photo over a frame image and lets the user change the frame's background, the photo's
 * brightness and an edge blur, or swap in another photo. The photo comes from the "imageUri"
 * intent extra, or from the picker and then the cropper. Each new photo resets sourceBitmap, the
 * untouched bitmap that applyBlur always redraws from. The Next action snapshots mainLayout into
 * AppConstants.cachedBitmap and opens MainActivity. If an interstitial is loaded, it is shown
 * first, and pendingNavigation lets the ad listener open MainActivity once the ad closes or fails.
 */
package com.solrevel.photoframe;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.sangcomz.fishbun.FishBun;
import com.sangcomz.fishbun.define.Define;
import com.sine.gardenphotoeditor.R;
import com.theartofdev.edmodo.cropper.CropImage;
import com.thuytrinh.android.collageviews.MultiTouchListener;

import java.io.File;
import java.util.ArrayList;

public class BlendActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * brightnessBar feeds ColorFilters.brightnessFilter; blurBar is bound to the seekbarContrast
     * view but drives applyBlur.
     */
    private SeekBar brightnessBar, blurBar;
    private ImageView frameView, backgroundButton, blendButton, galleryButton;
    private CollageView photoView;
    private InterstitialAd interstitialAd;
    Uri imageUri;
    LinearLayout blendPanel;
    RecyclerView backgroundList;
    BlendAdapter backgroundAdapter;
    public ArrayList<BackgroundItem> backgroundItems = new ArrayList<BackgroundItem>();
    private RelativeLayout mainLayout;

    String imageUriString;
    /**
     * Unblurred bitmap of the current photo, captured right after each setImageURI. Blurs always
     * start from it, so moving the bar back and forth never compounds them.
     */
    private Bitmap sourceBitmap;
    /**
     * Set only when showAd has put an ad on screen; the ad listener clears it before calling
     * openMain, so MainActivity is opened once per Next.
     */
    private boolean pendingNavigation = false;

    /**
     * Returns true only when an ad was actually shown, so the caller must defer navigation;
     * returns false when none has loaded yet.
     */
    private boolean showAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            return true;
        }
        return false;
    }

    private void openMain() {
        Intent nextPage = new Intent(BlendActivity.this, MainActivity.class);
        startActivity(nextPage);
    }

    /**
     * Request code 1 must match the first case in onActivityResult; the picker is limited to one
     * image with no camera, so the result list holds one path.
     */
    private void pickImages() {
        FishBun.with(this)
                .setPickerCount(1)
                .setActionBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary), ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary))
                .setRequestCode(1)
                .setCamera(false)
                .textOnImagesSelectionLimitReached("Please select one image!")
                .textOnNothingSelected("Nothing Selected").startAlbum();
    }

    /**
     * The bitmap is sized to the view's current width and height, so the view must already be laid
     * out; Bitmap.createBitmap throws on a zero size.
     */
    public Bitmap captureView(View view) {
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view
                .getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Drawable bgDrawable = view.getBackground();
        // The background is painted before the view itself; without one the canvas is filled
        // white, so transparent regions come out white rather than clear.
        if (bgDrawable != null) {
            bgDrawable.draw(c);
        } else {
            c.drawColor(android.graphics.Color.WHITE);
        }
        view.draw(c);
        return b;
    }

    /**
     * Progress is both the blur radius and the inset in pixels. BlurMaskFilter rejects a radius of
     * 0, and the catch then shows the unblurred photo.
     */
    public void applyBlur(int progress) {
        try {
            // A fresh bitmap of the source's size and config, so the displayed result lines up
            // pixel for pixel with sourceBitmap.
            Bitmap bitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            // The mask filter feathers whatever the paint draws, so the rectangle below gets soft
            // edges whose width follows progress.
            paint.setMaskFilter(new BlurMaskFilter(progress, BlurMaskFilter.Blur.NORMAL));

            Path path = new Path();
            // Example: progress 20 on a 500x400 photo gives a rectangle from (20,20) to (480,380),
            // blurred by radius 20 around its border.
            path.moveTo(progress, progress);
            path.lineTo(canvas.getWidth() - progress, progress);
            path.lineTo(canvas.getWidth() - progress, canvas.getHeight() - progress);
            path.lineTo(progress, canvas.getHeight() - progress);
            path.lineTo(progress, progress);
            path.close();

            canvas.drawPath(path, paint);
            // SRC_IN keeps source pixels only where the feathered rectangle left alpha, so the
            // photo fades out toward its edges.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(sourceBitmap, 0, 0, paint);
            // Only the displayed image changes; sourceBitmap stays untouched for the next progress
            // value.
            photoView.setImageBitmap(bitmap);
        } catch (Exception e) {
            photoView.setImageBitmap(sourceBitmap);
        }
    }

    /**
     * Builds a default ad request; showAd succeeds only after this load completes.
     */
    public void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Two-step flow: the picker result (code 1) opens the cropper on the chosen file, and the crop
     * result replaces the photo. Results other than RESULT_OK are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    ArrayList<String> images = data.getStringArrayListExtra(Define.INTENT_PATH);
                    File imgFile = new File(images.get(0));
                    imageUriString = Uri.fromFile(imgFile).toString();
                    CropImage.activity(Uri.parse(imageUriString))
                            .start(this);
                    break;
                case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                    // The source bitmap is recaptured right after the new image is set, so later
                    // blurs use the cropped photo and not the old one.
                    Uri resultUri = CropImage.getActivityResult(data).getUri();
                    photoView.setImageURI(resultUri);
                    // Keeps the source bitmap to create the blur effect
                    sourceBitmap = ((BitmapDrawable) photoView.getDrawable()).getBitmap();
                    // Resets both controls for the new photo. A bar that was not already at 0
                    // calls its listener with 0, and applyBlur(0) falls to its catch, which shows
                    // the unblurred photo.
                    brightnessBar.setProgress(0);
                    blurBar.setProgress(0);
                    break;
            }
        }
    }

    /**
     * Each back press closes one open panel, blend panel first; the screen is left only when
     * neither is visible.
     */
    @Override
    public void onBackPressed() {
        if (blendPanel.getVisibility() == View.VISIBLE) {
            blendPanel.setVisibility(View.GONE);
        } else if (backgroundList.getVisibility() == View.VISIBLE) {
            backgroundList.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Blend toggles its panel and hides the list; Background hides the panel and toggles the list;
     * Gallery hides both and opens the picker. At most one of the two is left visible.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBlend:
                if (blendPanel.getVisibility() == View.VISIBLE) {
                    blendPanel.setVisibility(View.GONE);
                } else {
                    blendPanel.setVisibility(View.VISIBLE);
                }
                backgroundList.setVisibility(View.GONE);
                break;
            case R.id.ivBackground:
                blendPanel.setVisibility(View.GONE);
                if (backgroundList.getVisibility() == View.VISIBLE) {
                    backgroundList.setVisibility(View.GONE);
                } else {
                    backgroundList.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ivGallery:
                backgroundList.setVisibility(View.GONE);
                blendPanel.setVisibility(View.GONE);
                pickImages();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blend_activity);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mainLayout = (RelativeLayout) findViewById(R.id.rlMain);
        frameView = (ImageView) findViewById(R.id.ivFrame);
        photoView = (CollageView) findViewById(R.id.ivPhto);
        brightnessBar = (SeekBar) findViewById(R.id.seekbarBrightness);
        blurBar = (SeekBar) findViewById(R.id.seekbarContrast);
        backgroundButton = (ImageView) findViewById(R.id.ivBackground);
        blendButton = (ImageView) findViewById(R.id.ivBlend);
        galleryButton = (ImageView) findViewById(R.id.ivGallery);
        blendPanel = (LinearLayout) findViewById(R.id.llBlend);
        backgroundList = (RecyclerView) findViewById(R.id.mRecycleview);
        // Expects an "imageUri" extra whose image loads as a BitmapDrawable; the cast on the next
        // lines depends on it.
        imageUri = Uri.parse(getIntent().getStringExtra("imageUri"));
        photoView.setImageURI(imageUri);
        // Keeps the source bitmap to create the blur effect
        sourceBitmap = ((BitmapDrawable) photoView.getDrawable()).getBitmap();
        // Attached to the photo only, so touch gestures act on the photo and not on the frame
        // behind it.
        photoView.setOnTouchListener(new MultiTouchListener());

        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        backgroundList.setLayoutManager(layoutManager);
        // Twenty-seven bundled backgrounds in display order; the labels mirror the drawable
        // numbers and are not read elsewhere in this class.
        backgroundItems.add(new BackgroundItem(R.drawable.bg1
                , "1"));
        backgroundItems.add(new BackgroundItem(R.drawable.bg2
                , "2"));
        backgroundItems.add(new BackgroundItem(R.drawable.bg3
                , "3"));
        backgroundItems.add(new BackgroundItem(R.drawable.bg4
                , "4"));
        backgroundItems.add(new BackgroundItem(R.drawable.bg5
                , "5"));
        backgroundItems.add(new BackgroundItem(R.drawable.bg6
                , "6"));
        backgroundItems.add(new BackgroundItem(R.drawable.bg7
                , "7"));
        backgroundItems.add(new BackgroundItem(R.drawable.bg8
                , "8"));
        backgroundItems.add(new BackgroundItem(R.drawable.bg9
                , "9"));
        backgroundItems.add(new BackgroundItem(R.drawable.bg10
                , "10"));
        backgroundItems.add(new BackgroundItem(R.drawable.bg11
                , "11"));
        backgroundItems.add(new BackgroundItem(R.drawable.bg12
                , "12"));
        backgroundItems.add(new BackgroundItem(R.drawable.bg13
                , "13"));
        backgroundItems.add(new BackgroundItem(R.drawable.bg14
                , "14"));
        backgroundItems.add(new BackgroundItem(R.drawable.bg15
                , "15"));
        backgroundItems.add(new BackgroundItem(R.drawable.bg16
                , "16"));
        backgroundItems.add(new BackgroundItem(R.drawable.bg17
                , "17"));
        backgroundItems.add(new BackgroundItem(R.drawable.bg18
                , "18"));
        backgroundItems.add(new BackgroundItem(R.drawable.bg19
                , "19"));
        backgroundItems.add(new BackgroundItem(R.drawable.bg20
                , "20"));
        backgroundItems.add(new BackgroundItem(R.drawable.bg21
                , "21"));
        backgroundItems.add(new BackgroundItem(R.drawable.bg22
                , "22"));
        backgroundItems.add(new BackgroundItem(R.drawable.bg23
                , "23"));
        backgroundItems.add(new BackgroundItem(R.drawable.bg24
                , "24"));
        backgroundItems.add(new BackgroundItem(R.drawable.bg25
                , "25"));
        backgroundItems.add(new BackgroundItem(R.drawable.bg26
                , "26"));
        backgroundItems.add(new BackgroundItem(R.drawable.bg27
                , "27"));
        backgroundAdapter = new BlendAdapter(backgroundItems);
        backgroundList.setAdapter(backgroundAdapter);
        // The list starts hidden; the Background button is the only way to show it.
        backgroundList.setVisibility(View.GONE);
        Toast.makeText(this, "Processing...", Toast.LENGTH_SHORT).show();

        brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int lastProgress;

            // Runs on user drags and on setProgress, so each value, including the reset to 0, is
            // applied as a brightness filter.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                lastProgress = progress;
                photoView.setColorFilter(ColorFilters.brightnessFilter(progress));
            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        blurBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Each progress step rebuilds a full-size blurred bitmap from sourceBitmap.
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                applyBlur(i);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        backgroundButton.setOnClickListener(this);
        blendButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.intertial_id));
        // Close and load failure share one path: they navigate only when Next has set
        // pendingNavigation, and they clear it first so MainActivity opens once.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);

                if (pendingNavigation) {
                    pendingNavigation = false;
                    openMain();
                }
            }

            @Override
            public void onAdClosed() {
                if (pendingNavigation) {
                    pendingNavigation = false;
                    openMain();
                }
            }
        });
        loadAd();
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
                // Both panels are hidden before mainLayout is captured into the shared cached
                // bitmap that MainActivity is opened after.
                backgroundList.setVisibility(View.GONE);
                blendPanel.setVisibility(View.GONE);
                AppConstants.cachedBitmap = captureView(mainLayout);
                // When an ad is shown, navigation waits for the ad listener; otherwise
                // MainActivity opens at once.
                if (showAd()) {
                    pendingNavigation = true;
                } else {
                    openMain();
                }
                break;
            case android.R.id.home:
                // The toolbar up arrow goes through onBackPressed, so it closes open panels before
                // leaving.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Adapter over the same list object as backgroundItems; tapping a thumbnail sets that
     * background on frameView.
     */
    public class BlendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public ArrayList<BackgroundItem> items;

        public BlendAdapter(ArrayList<BackgroundItem> items) {
            this.items = items;
        }

        public class BackgroundViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView imageView;

            public BackgroundViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.ivImage);
                imageView.setOnClickListener(this);

            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ivImage:
                        // The holder's current adapter position picks the item, so the tap follows
                        // the item now bound to this row.
                        frameView.setImageResource(items.get(getAdapterPosition()).backgroundRes);
                        break;
                }
            }
        }

        @Override
        public int getItemCount() {
            //RecyclerView必备的方法，并且要return实际的item个数
            return items.size();
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            //RecyclerView必备的方法，创建ViewHolder，并且需要return一个RecyclerView.ViewHolder。自己写ViewHolder的时候，继承RecyclerView.ViewHolder，并自己实现构造函数
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_item, parent, false);
            BackgroundViewHolder holder = new BackgroundViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            //RecyclerView必备的方法，为RecyclerView中每个item对象的相关布局参数进行设置。参数holder就是new的有参数构造方法。
            BackgroundViewHolder holder2 = (BackgroundViewHolder) holder;
            BackgroundItem item = items.get(position);
            // Thumbnails are center-cropped with a cross-fade; the full resource only reaches
            // frameView on tap.
            Glide.with(BlendActivity.this)
                    .load(item.backgroundRes)
                    .centerCrop()
                    .crossFade()
                    .into(holder2.imageView);
        }
    }

    /**
     * One selectable background: the drawable resource id and its label.
     */
    public class BackgroundItem {
        int backgroundRes;
        String label;

        BackgroundItem(int backgroundRes, String label) {
            this.backgroundRes = backgroundRes;
            this.label = label;
        }
    }
}
