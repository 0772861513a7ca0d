/*
 * Starts the ads SDK and the app-open ad manager when the process starts, and exposes a link path
 * read from a native library.
 */
package telvalin.camerapose.btoka;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MyApplication extends MultiDexApplication {

    static {
        // Loading the library in the static initializer binds the native method before any
        // instance can call it.
        System.loadLibrary("native-lib");
    }

    public native String stringFromJNILinkPath();
    public String getLinkPath() {
        return stringFromJNILinkPath();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // The manager registers itself with the application and process lifecycles, so no
        // reference to it is kept here.
        new AppOpenManager(this);
    }

}
