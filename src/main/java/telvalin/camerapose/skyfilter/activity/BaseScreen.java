/*
 * Shared base for the app's screens: onCreate points host at the activity, builds an AppState and
 * an ActivityInitializer for it, and fetches the ImageLoader singleton, so subclasses must call
 * super.onCreate before using these fields.
 */
package telvalin.camerapose.skyfilter.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.nostra13.universalimageloader.core.ImageLoader;

import startup.ActivityInitializer;
import appdata.AppState;

public  abstract class BaseScreen extends AppCompatActivity {

    public Activity host;
    /**
     * Static, so a bitmap outlives the activity that set it and can pass between screens without
     * an intent.
     */
    protected static Bitmap currentBitmap;
    static Bitmap savedBitmap;

    public ImageLoader imageLoader;
    public AppState appState;



    public static Bitmap getSavedBitmap() {
        return savedBitmap;
    }

    public static void setSavedBitmap(Bitmap bitmap) {
        savedBitmap = bitmap;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        host = this;
        appState=new AppState(host);
        new ActivityInitializer(host);
        imageLoader = ImageLoader.getInstance();
    }

    public static void setCapturedBitmap(Bitmap bitmap) {

    }
}
