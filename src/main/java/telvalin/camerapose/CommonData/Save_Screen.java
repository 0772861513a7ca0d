/*
 * Shows the image whose path is in AppState.imagePath and handles back, home, share, rate and
 * direct-send actions in myActions, chosen by the clicked view's id. onCreate decodes the file
 * once into bitmap, and the generic share goes ahead only when that decode succeeded. Every way
 * out through onBackPressed starts the home screen that matches AppState.dataType, with the
 * activities above it cleared, and then finishes this one. A banner ad is attached on each resume.
 */
package telvalin.camerapose.CommonData;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import appdata.AppConstants;
import appdata.AppState;

import telvalin.camerapose.HomeData.Pose_Home_Screen;
import telvalin.camerapose.HomeData.Sky_Home_Screen;
import telvalin.camerapose.R;
import telvalin.camerapose.btoka.AdActivity;

import java.io.File;

public class Save_Screen extends AppCompatActivity
{
    ImageView pictureView;
    Bitmap bitmap;
    private LinearLayout adContainer;
    private Uri shareUri;
    private Intent intent;

    /**
     * Returns null when the path names no file; otherwise it returns what BitmapFactory decodes,
     * which is also null when the file is not a readable image.
     */
    private Bitmap loadBitmap(String path)
    {
        Bitmap bitmap1;
        File file = new File(path);
        if (!file.exists())
        {
            return null;
        } else {
            bitmap1 = BitmapFactory.decodeFile(file.getAbsolutePath());
        }
        return bitmap1;
    }

    /**
     * Public and taking a View so it can act as a click handler; any id other than the five
     * handled does nothing.
     */
    public void myActions(View v)
    {
        switch (v.getId())
        {
            case R.id.activity_save_home_img:
                onBackPressed();
                break;
            case R.id.activity_save_share_content_imageV:
                // Sharing goes ahead only when onCreate loaded the bitmap, but what is sent is the
                // file itself through the FileProvider URI, not the bitmap.
                if(bitmap!=null)
                {
                    shareUri = FileProvider.getUriForFile(Save_Screen.this, getPackageName() + ".provider", new File(AppState.imagePath));
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, AppConstants.appName+" Download from there : "+ AppConstants.storeUrl+getPackageName());
                    shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                    Intent chooser = new Intent(Intent.ACTION_SEND);
                    chooser.setType("image/*");
                    chooser.putExtra(Intent.EXTRA_TEXT, AppConstants.appName+" Download from there : "+ AppConstants.storeUrl+getPackageName());
                    chooser.putExtra(Intent.EXTRA_STREAM, shareUri);
                    startActivity(Intent.createChooser(chooser, "Share Image"));
                }
                break;
            case R.id.activity_save_rate_app_imageV:
                try {
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(Save_Screen.this, "Something went wrong!", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ignored) {
                }
                break;
            case R.id.activity_save_back_img:
                onBackPressed();
                break;
            case R.id.instagram_btn:
                // Unlike the generic share, this case does not check bitmap and targets one fixed
                // package; if that app is missing, startActivity throws and the toast is shown.
                shareUri = FileProvider.getUriForFile(Save_Screen.this, getPackageName() + ".provider", new File(AppState.imagePath));
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_TEXT, AppConstants.appName+" Download from there : "+ AppConstants.storeUrl+getPackageName());
                shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                try
                {
                    shareIntent.setPackage("com.whatsapp");
                    startActivity(shareIntent);
                } catch (Exception e)
                {
                    Toast.makeText(Save_Screen.this, "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        // The default back handling runs first, then a new home screen is started;
        // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing instance of it in the
        // task. Any exception, such as a null dataType, is swallowed and leaves only the default
        // back.
        super.onBackPressed();
        try
        {
            if (AppState.dataType.equals("posedata"))
            {
                intent = new Intent(Save_Screen.this, Pose_Home_Screen.class);
            }
            else {
                intent = new Intent(Save_Screen.this, Sky_Home_Screen.class);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } catch (Exception ignored) {
        }
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.sky_share);
        pictureView = findViewById(R.id.picture);

        // If decoding fails, bitmap stays null, the view keeps its layout image and the generic
        // share does nothing.
        bitmap = loadBitmap(AppState.imagePath);
        if (bitmap != null)
        {
            pictureView.setImageBitmap(bitmap);
        }
    }

    public void onPause()
    {
        super.onPause();
    }

    public void onResume()
    {
        super.onResume();
        adContainer = findViewById(R.id.ll_ad_container);
        AdActivity.showBanner(this, adContainer);
    }
}
