/*
 * Holds static store links, a privacy URL and a version string shared across screens, plus a
 * connectivity check.
 */
package telvalin.camerapose.btoka;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

public class AppUtils {

    public static String appVersion = "22";
    public static String storeLinkPrefix = "https://play.google.com/store/apps/details?id=";
    public static String developerStoreLink = "https://play.google.com/store/apps/developer?id=Sample+Studio";
    public static String privacyPolicyUrl = "https://sites.google.com/view/samplestudio/home";

    static {
        new ArrayList<>();
    }

    public static Boolean isNetworkAvailable(Context context) {
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        // Returns false when there is no active network, or when one exists but is not connected.
        return (activeNetwork != null && activeNetwork.isConnected());
    }
}
