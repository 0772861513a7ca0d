package appdata;

import android.os.Environment;

/**
 * Where sky images are saved (baseDir/appFolder/subFolder) and the texts of the share message.
 */
public class AppConstants
{
    /**
     * This is read once, when the class loads. A later storage change is not picked up.
     */
    public static String baseDir = Environment.getExternalStorageDirectory().getPath();
    public static String appFolder = "CameraPose";
    public static String subFolder = "SkyFilter";
    public static String appName = "Camera Pose";
    public static String storeUrl = "https://play.google.com/store/apps/details?id=";
}
