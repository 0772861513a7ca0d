/*
 * Home screen for the sky half, with three entries: pick an image from the device, take one with
 * the live filter camera, or browse saved images. The pick and camera entries are started for a
 * result, and onActivityResult turns either result into an image URI that it passes to CropScreen
 * in the extra imageuri. A camera result comes as a path extra or, failing that, as the bitmap
 * held in BaseScreen.currentBitmap. That bitmap is first stored in the shared image collection to
 * get a URI and then recycled.
 */
package telvalin.camerapose.HomeData;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import appdata.AppState;

import telvalin.camerapose.CommonData.Creation_Screen;
import telvalin.camerapose.R;
import telvalin.camerapose.btoka.AdActivity;
import telvalin.camerapose.skyfilter.activity.BaseScreen;
import telvalin.camerapose.skyfilter.activity.CropScreen;
import telvalin.camerapose.skyfilter.activity.LiveFilterScreen;

import java.io.ByteArrayOutputStream;

public class Sky_Home_Screen extends BaseScreen
{
    private LinearLayout adContainer;
    ImageView editButton, cameraButton, creationButton;

    private void setupButtons()
    {
        editButton = (ImageView) findViewById(R.id.app_sky_edit);
        editButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AdActivity.updateAdCounter();
                Intent localIntent = new Intent("android.intent.action.PICK");
                localIntent.setType("image/*");
                localIntent.setAction("android.intent.action.GET_CONTENT");
                Sky_Home_Screen.this.startActivityForResult(localIntent, 24);
            }
        });

        cameraButton = (ImageView) findViewById(R.id.app_sky_camera);
        cameraButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AdActivity.showInterstitialAd(Sky_Home_Screen.this);
                // The interstitial is requested before the camera starts, and its result is
                // matched by request 31.
                Sky_Home_Screen.this.startActivityForResult(new Intent(Sky_Home_Screen.this, LiveFilterScreen.class), 31);
            }
        });

        creationButton = (ImageView) findViewById(R.id.app_sky_creation);
        creationButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Sky_Home_Screen.this.startActivity(new Intent(Sky_Home_Screen.this, Creation_Screen.class));
                AdActivity.showInterstitialAd(Sky_Home_Screen.this);
            }
        });
    }

    /**
     * Asks the given AppState to start the camera with request 31, but only when the device
     * reports at least one camera; with none it does nothing.
     */
    public static void startCameraIfAvailable(Context paramContext, AppState paramAppState)
    {
        if (Camera.getNumberOfCameras() > 0)
        {
            paramAppState.startCamera(31);
        }
    }

    /**
     * Stores the bitmap in the shared image collection and returns its URI, or null when the
     * insert fails. The JPEG stream written first is never used.
     */
    public Uri insertBitmap(Context paramContext, Bitmap paramBitmap)
    {
        ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
        paramBitmap.compress(Bitmap.CompressFormat.JPEG, 100, localByteArrayOutputStream);
        ContentResolver localContentResolver = paramContext.getContentResolver();
        // insertImage stores the bitmap under the title "Title" with no description and returns
        // the new entry's URI as a string, or null when the insert fails.
        String localPath = MediaStore.Images.Media.insertImage(localContentResolver, paramBitmap, "Title", null);
        return localPath == null ? null : Uri.parse(localPath);
    }

    // Request 24 is the gallery picker, 31 the live filter camera
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Anything other than the picker is handled in this branch and returns; a camera result
        // that is not RESULT_OK or comes with no intent is dropped without a message.
        if (requestCode != 24)
        {
            if (requestCode == 31 && resultCode == RESULT_OK)
            {
                if (data != null)
                {
                    String path = data.getStringExtra("path");
                    Uri localUri;
                    if (path != null)
                    {
                        // A path extra is used as the image URI as it stands, without loading or
                        // storing the bitmap.
                        localUri = Uri.parse(data.getStringExtra("path"));
                    } else {
                        // With no path, the camera's bitmap is taken from BaseScreen's static
                        // field; a missing bitmap or a failed insert shows a toast and returns
                        // before CropScreen is started.
                        Bitmap localBitmap = BaseScreen.currentBitmap;
                        if (localBitmap == null || (localUri = insertBitmap(this, localBitmap)) == null)
                        {
                            Toast.makeText(this, R.string.toast_cannot_retrieve_selected_camera_image, 0).show();
                            return;
                        }
                        // Recycled only after insertBitmap has written it into storage, so the URI
                        // still points at a saved image while the pixel memory is freed; the
                        // static field still refers to the recycled bitmap.
                        BaseScreen.currentBitmap.recycle();
                    }
                    // The captured image opens in the crop screen, as a picked one does.
                    Intent cropIntent = new Intent(this, CropScreen.class);
                    cropIntent.putExtra("imageuri", localUri.toString());
                    startActivity(cropIntent);
                }
            }
            return;
        }

        Toast localToast;
        // A cancelled pick shows one toast, a result with no intent another, and an intent with no
        // data URI a third; only a data URI goes on to CropScreen.
        if (resultCode != RESULT_OK)
        {
            localToast = Toast.makeText(this, "Cannot retrieve image!", 0);
        } else if (data != null) {
            Uri localData = data.getData();
            if (localData != null)
            {
                Intent cropIntent = new Intent(this, CropScreen.class);
                cropIntent.putExtra("imageuri", localData.toString());
                startActivity(cropIntent);
                return;
            }
            localToast = Toast.makeText(this, R.string.toast_cannot_retrieve_selected_image, 0);
        } else {
            localToast = Toast.makeText(this, "Unsupported Image Format! Please try again", 0);
        }
        localToast.show();
    }

    @Override
    @SuppressLint({ "WrongConstant" })
    public void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.sky_filter_home);
        // setupButtons looks up the three buttons in the layout, so it must run after
        // setContentView.
        setupButtons();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        adContainer = findViewById(R.id.ll_ad_container);
        AdActivity.showBanner(this, adContainer);
    }
}
