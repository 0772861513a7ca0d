/*
 * Lets the user crop an image picked elsewhere and hands the result to EditScreen. onCreate binds
 * the views, initialises the shared ImageLoader if needed, wires the ratio and button listeners,
 * then loads the image named by the "imageuri" extra and sizes the crop area around it once the
 * layout is measured. Saving puts the cropped bitmap in BaseScreen's static saved bitmap before
 * starting EditScreen, so it travels through that field rather than the intent.
 */
package telvalin.camerapose.skyfilter.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import telvalin.camerapose.R;
import telvalin.camerapose.btoka.AdActivity;

import com.edmodo.cropper.CropImageView;

import java.io.File;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import config.ImageConfig;

public class CropScreen extends AppCompatActivity {

    CropImageView cropImageView;
    ImageView closeButton, saveButton;
    private ImageLoader imageLoader;

    RelativeLayout mainLayout,cropperLayout, resizeLayout;
    /**
     * Pixel size of the crop frame, computed in sizeCropLayout from the measured main layout and
     * the bitmap's aspect ratio.
     */
    private int cropHeight, cropWidth;

    private RelativeLayout ratioFreeLayout, ratio1x1Layout, ratio3x2Layout, ratio16x9Layout, ratio9x16Layout;
    View.OnClickListener ratioClickListener;

    /**
     * Null when loading failed; the save button checks this before cropping.
     */
    Bitmap loadedBitmap;
    public DisplayImageOptions displayOptions = ImageConfig.defaultOptions;



    /**
     * Sizing is posted to mainLayout so it runs after layout, when getWidth and getHeight return
     * measured sizes; a null bitmap skips the whole setup, so the cropper is never given an image
     * here.
     */
    private void sizeCropLayout(final Bitmap bitmap) {
        if(bitmap != null) {
            mainLayout.post(new Runnable() {
                @Override
                public void run() {
                    // fit the crop area into the main layout, keeping the bitmap's aspect ratio
                    if((mainLayout.getWidth() * 1.0f / mainLayout.getHeight()) > (bitmap.getWidth() * 1.0f / bitmap.getHeight())){
                        cropHeight = mainLayout.getHeight();
                        if(cropHeight == 0 || bitmap.getHeight() == 0){
                            cropHeight = mainLayout.getHeight();
                        }
                        // Multiplying before dividing keeps integer precision: a 3000x4000 bitmap
                        // in a 1920x1080 layout gets height 1080 and width 3000*1080/4000 = 810.
                        cropWidth = bitmap.getWidth() * cropHeight / bitmap.getHeight();
                    }else {
                        // Here the layout is taller in proportion, so width limits: a 4000x3000
                        // bitmap in a 1080x1920 layout gives 1080 by 3000*1080/4000 = 810.
                        cropWidth = mainLayout.getWidth();
                        if(cropWidth == 0 || bitmap.getHeight() == 0 || bitmap.getWidth() == 0){
                            finish();
                        }
                        cropHeight = bitmap.getHeight() * cropWidth / bitmap.getWidth();
                    }
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(cropWidth, cropHeight);
                    // The -1 is RelativeLayout.TRUE, which switches the centring rule on.
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                    resizeLayout.setLayoutParams(params);
                    cropImageView.setImageBitmap(bitmap);
                    cropperLayout.setVisibility(View.VISIBLE);
                    cropperLayout.bringToFront();
                }
            });
        }


    }
    /**
     * Must run after setContentView; onCreate relies on the imageLoader assigned here.
     */
    public void bindViews() {
        imageLoader = ImageLoader.getInstance();

        cropImageView = findViewById(R.id.iv_cropview);
        mainLayout = findViewById(R.id.main_layout);
        cropperLayout = findViewById(R.id.rl_cropper_layout);

        closeButton = findViewById(R.id.closeBtn);
        saveButton = findViewById(R.id.saveBtn);

        ratioFreeLayout = findViewById(R.id.rl_ratio_free);
        ratio1x1Layout = findViewById(R.id.rl_ration_1_1);
        ratio3x2Layout = findViewById(R.id.rl_ration_3_2);
        ratio16x9Layout = findViewById(R.id.rl_ration_16_9);
        ratio9x16Layout = findViewById(R.id.rl_ration_9_16);
        resizeLayout = findViewById(R.id.rl_cropresize);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sky_crop);

        bindViews();

        // Initialisation runs only when isInited() reports false, so a shared ImageLoader instance
        // is not set up twice.
        if(!imageLoader.isInited()){
            imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        }
        // One listener serves all five ratio buttons, switching on the clicked view's id; fixed
        // aspect is turned on first, so each case but Free only has to set the ratio.
        ratioClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropImageView.setFixedAspectRatio(true);
                switch (v.getId()){
                    case R.id.rl_ratio_free:
                        cropImageView.setFixedAspectRatio(false);
                        break;
                    case R.id.rl_ration_1_1:
                        cropImageView.setFixedAspectRatio(true);
                        cropImageView.setAspectRatio(1,1);
                        break;
                    case R.id.rl_ration_3_2:
                        cropImageView.setAspectRatio(3,2);
                        break;
                    case R.id.rl_ration_16_9:
                        cropImageView.setAspectRatio(16,9);
                        break;
                    case R.id.rl_ration_9_16:
                        cropImageView.setAspectRatio(9,16);
                        break;
                }
            }
        };

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadedBitmap == null) {
                    // The image could not be loaded, so there is nothing to crop.
                    Toast.makeText(CropScreen.this, R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // getCroppedImage runs inside the try, so an IllegalArgumentException from
                    // cropping is reported as an uncroppable area instead of crashing.
                    BaseScreen.setSavedBitmap(cropImageView.getCroppedImage());
                    Intent intent = new Intent(CropScreen.this,EditScreen.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                    AdActivity.showInterstitialAd(CropScreen.this);
                    finish();
                } catch (IllegalArgumentException e) {
                    Toast.makeText(CropScreen.this, "Cannot crop the selected area!", Toast.LENGTH_SHORT).show();
                }

            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ratioFreeLayout.setOnClickListener(ratioClickListener);
        ratio1x1Layout.setOnClickListener(ratioClickListener);
        ratio3x2Layout.setOnClickListener(ratioClickListener);
        ratio16x9Layout.setOnClickListener(ratioClickListener);
        ratio9x16Layout.setOnClickListener(ratioClickListener);

        // Read without a null check, so every caller must supply the "imageuri" extra.
        String imageUri = getIntent().getStringExtra("imageuri");
        if(imageUri.contains("content"))
            loadedBitmap = imageLoader.loadImageSync(imageUri, displayOptions);
        else
            loadedBitmap = imageLoader.loadImageSync("file://"+imageUri, displayOptions);

        sizeCropLayout(loadedBitmap);

        // Loading happens first because the file is removed right after; a path that is not an
        // existing file is left alone.
        File fdelete = new File(imageUri);
        if (!fdelete.exists()) return;
        fdelete.delete();

    }
}
