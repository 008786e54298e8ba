/*
 * Serves as the home screen. It takes one photo from the camera through EasyImage or from a
 * single-image FishBun album, crops it, and opens BlendActivity with the cropped URI. Results
 * arrive in onActivityResult: EasyImage's callback handles the camera, request code 2 handles the
 * album, and the crop request code starts the blend screen. Before cropping or opening
 * GalleryActivity, a loaded interstitial is shown instead and a pending flag is set. The ad
 * listener's close or failure callback later runs the flagged action. A banner and a native ad
 * also load, and the native one hides the preview image.
 */
package com.solrevel.photoframe;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.sangcomz.fishbun.FishBun;
import com.sangcomz.fishbun.define.Define;
import com.sine.gardenphotoeditor.R;
import com.theartofdev.edmodo.cropper.CropImage;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

import java.io.File;

public class StartActivity extends Activity implements View.OnClickListener {
    RelativeLayout cameraButton;
    RelativeLayout galleryButton;
    RelativeLayout myGalleryButton;
    NativeExpressAdView nativeAdView;
    RelativeLayout moreButton;
    private AdView adView;
    private InterstitialAd interstitialAd;
    RelativeLayout rateButton;
    ImageView previewImage;
    /**
     * File URI in string form, set by the camera callback or the album result and parsed again by
     * whichever crop method runs.
     */
    String selectedImageUri;
    RelativeLayout shareButton;
    // Actions deferred until the interstitial shown in their place is closed or fails.
    private boolean pendingGalleryCrop = false;
    private boolean pendingCameraCrop = false;
    private boolean pendingMyGallery = false;

    /**
     * If the ad is shown, pendingCameraCrop defers cropping to onAdClosed or onAdFailedToLoad;
     * otherwise the crop screen opens at once.
     */
    private void showAdThenCropCamera() {
        if (showInterstitialIfLoaded()) {
            this.pendingCameraCrop = true;
        } else {
            cropCameraImage();
        }
    }

    /**
     * Called only from onCreate, so this screen requests one interstitial per creation.
     */
    private void loadAd() {
        this.interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * A true result means the ad now covers the screen, and the caller must leave its action to
     * the listener.
     */
    private boolean showInterstitialIfLoaded() {
        if (this.interstitialAd.isLoaded()) {
            this.interstitialAd.show();
            return true;
        }
        return false;
    }

    private void cropGalleryImage() {
        // Starts the crop screen for a result; its reply returns under
        // CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity(Uri.parse(this.selectedImageUri)).start(this);
    }

    private void cropCameraImage() {
        // Makes the same call as cropGalleryImage; both read selectedImageUri at the moment they
        // run, not when the flag was set.
        CropImage.activity(Uri.parse(this.selectedImageUri)).start(this);
    }

    private void openFishbunPicker() {
        // A picker count of 1 and request code 2 match the case 2 branch in onActivityResult,
        // which reads only the first returned path. The picker's own camera is turned off.
        FishBun.with(this).setPickerCount(1).setActionBarColor(android.support.v4.content.ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary), android.support.v4.content.ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary)).setRequestCode(2).setCamera(false).textOnImagesSelectionLimitReached("Please select one image!").textOnNothingSelected("Nothing Selected").startAlbum();
    }

    public void openMyGallery() {
        startActivity(new Intent(this, GalleryActivity.class));
    }

    public void openCamera() {
        // The photo comes back through EasyImage.handleActivityResult in onActivityResult.
        EasyImage.openCamera(this, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every result goes to EasyImage first; the switch below then still runs for the album and
        // crop codes.
        EasyImage.handleActivityResult(requestCode, resultCode, intent, this, new DefaultCallback() {

            @Override
            public void onImagePicked(File file, EasyImage.ImageSource imageSource, int type) {
                // Uri.fromFile yields a file URI whose string form both crop methods parse back.
                StartActivity.this.selectedImageUri = Uri.fromFile(file).toString();
                StartActivity.this.showAdThenCropCamera();
            }

            @Override
            public void onImagePickerError(Exception exc, EasyImage.ImageSource imageSource, int type) {
                Toast.makeText(getApplicationContext(), "Could not take the photo", Toast.LENGTH_LONG).show();
            }
        });
        // Results that are not RESULT_OK skip both cases, so nothing is cropped or opened.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    // Index 0 is the single image the picker was limited to.
                    Uri fileUri = Uri.fromFile(new File(intent.getStringArrayListExtra(Define.INTENT_PATH).get(0)));
                    this.selectedImageUri = fileUri.toString();
                    if (showInterstitialIfLoaded()) {
                        // The crop now waits for the ad listener, and the return leaves the method
                        // so no other case runs.
                        this.pendingGalleryCrop = true;
                        return;
                    } else {
                        cropGalleryImage();
                        return;
                    }
                case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                    // getUri() is the cropped image's URI, passed on as the string extra
                    // "imageUri".
                    Uri croppedUri = CropImage.getActivityResult(intent).getUri();
                    Intent blendIntent = new Intent(getApplicationContext(), BlendActivity.class);
                    blendIntent.putExtra("imageUri", croppedUri.toString());
                    startActivity(blendIntent);
                    return;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlcamera:
                openCamera();
                return;
            case R.id.rlgallery:
                openFishbunPicker();
                return;
            case R.id.rlmore:
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse(AppConstants.moreAppsUrl)));
                return;
            case R.id.rlmygallery:
                // Same deferral as the crops: with the ad showing, GalleryActivity opens only when
                // the listener sees pendingMyGallery.
                if (showInterstitialIfLoaded()) {
                    this.pendingMyGallery = true;
                    return;
                } else {
                    openMyGallery();
                    return;
                }
            case R.id.rlrate:
                // Opens the store web page directly, with no market-scheme attempt.
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                return;
            case R.id.rlshare:
                Intent intent = new Intent();
                intent.setAction("android.intent.action.SEND");
                intent.putExtra("android.intent.extra.TEXT", "Hey guys look at this awesome app for " + getResources().getString(R.string.app_name) + ", Please download and review it.==>  https://play.google.com/store/apps/details?id=" + getPackageName());
                intent.setType("text/plain");
                startActivity(intent);
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.start_activity);
        // Only the CAMERA check decides whether to ask. If CAMERA is already granted, the other
        // three permissions are not requested here. Request code 101 is what
        // onRequestPermissionsResult receives.
        if (Build.VERSION.SDK_INT >= 23 && android.support.v4.content.ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") == PackageManager.PERMISSION_DENIED) {
            requestPermissions(new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.WRITE_SETTINGS"}, 101);
        }
        this.cameraButton = (RelativeLayout) findViewById(R.id.rlcamera);
        this.galleryButton = (RelativeLayout) findViewById(R.id.rlgallery);
        this.myGalleryButton = (RelativeLayout) findViewById(R.id.rlmygallery);
        this.rateButton = (RelativeLayout) findViewById(R.id.rlrate);
        this.shareButton = (RelativeLayout) findViewById(R.id.rlshare);
        this.moreButton = (RelativeLayout) findViewById(R.id.rlmore);
        this.previewImage = (ImageView) findViewById(R.id.prev);
        // All six views share this activity as their listener, and onClick tells them apart by id.
        this.galleryButton.setOnClickListener(this);
        this.cameraButton.setOnClickListener(this);
        this.myGalleryButton.setOnClickListener(this);
        this.rateButton.setOnClickListener(this);
        this.shareButton.setOnClickListener(this);
        this.moreButton.setOnClickListener(this);
        this.adView = (AdView) findViewById(R.id.adView);
        this.adView.loadAd(new AdRequest.Builder().build());
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(getResources().getString(R.string.intertial_id));
        // onAdFailedToLoad(int) and onAdClosed() run the same deferred-action chain and onAdLoaded()
        // does nothing. Each flag is cleared before its action runs, so an action runs once. Only
        // the first set flag is acted on, checked in the order camera, gallery, then my gallery.
        this.interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                if (StartActivity.this.pendingCameraCrop) {
                    StartActivity.this.pendingCameraCrop = false;
                    StartActivity.this.cropCameraImage();
                } else if (StartActivity.this.pendingGalleryCrop) {
                    StartActivity.this.pendingGalleryCrop = false;
                    StartActivity.this.cropGalleryImage();
                } else if (StartActivity.this.pendingMyGallery) {
                    StartActivity.this.pendingMyGallery = false;
                    StartActivity.this.openMyGallery();
                }
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
                if (StartActivity.this.pendingCameraCrop) {
                    StartActivity.this.pendingCameraCrop = false;
                    StartActivity.this.cropCameraImage();
                } else if (StartActivity.this.pendingGalleryCrop) {
                    StartActivity.this.pendingGalleryCrop = false;
                    StartActivity.this.cropGalleryImage();
                } else if (StartActivity.this.pendingMyGallery) {
                    StartActivity.this.pendingMyGallery = false;
                    StartActivity.this.openMyGallery();
                }
            }
        });
        // The load starts after setAdListener, so the failure callback that runs pending actions
        // is in place when the result arrives.
        loadAd();
        this.nativeAdView = (NativeExpressAdView) findViewById(R.id.native_adview);
        this.nativeAdView.loadAd(new AdRequest.Builder().build());
        // onAdLoaded() and onAdOpened() both hide previewImage. The other callbacks only log.
        this.nativeAdView.setAdListener(new AdListener() {

            @Override
            public void onAdOpened() {
                System.out.println("Add Opened ==");
                StartActivity.this.previewImage.setVisibility(View.GONE);
                super.onAdOpened();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                System.out.println("Add Failed ==" + i);
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLoaded() {
                System.out.println("Add Opened ==");
                StartActivity.this.previewImage.setVisibility(View.GONE);
                super.onAdLoaded();
            }

            @Override
            public void onAdClosed() {
                System.out.println("Add Closed ==");
                super.onAdClosed();
            }

            @Override
            public void d() {
                super.d();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        }
    }
}
