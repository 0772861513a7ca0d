package appdata;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shared image helper built with the host activity. dataType is the mode chosen on the app home
 * screen ("skydata" or "posedata"); imagePath is the last saved image, which Save_Screen shows.
 */
public class AppState
{
    /**
     * These are static, so they outlive the activity and are shared by every instance and screen.
     */
    public static String dataType, imagePath;
    private Activity activity;

    public AppState(Activity activity)
    {
        this.activity = activity;
    }

    public void startCamera(int requestCode)
    {
        // The result returns to the activity's onActivityResult with this request code. With no
        // output uri, the camera gives back only a thumbnail.
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), requestCode);
    }

    public void setBitmap(Bitmap bitmap)
    {
        saveBitmap(bitmap);
    }

    public int[] getScreenSize()
    {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public Bitmap captureView(View view)
    {
        // This throws before the view is laid out, since a zero width or height is not allowed.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Writes the bitmap as a JPEG into the sky folder. The name starts with the time in
     * milliseconds, so newer files sort first in descending order. imagePath is set before
     * writing, so a failed save leaves it pointing at a missing file.
     */
    public void saveBitmap(Bitmap bitmap)
    {
        File dir = new File(AppConstants.baseDir + "/" + AppConstants.appFolder + "/" + AppConstants.subFolder);
        // The result is ignored. If the folder cannot be made, opening the file fails and the
        // error is only logged.
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        imagePath = file.getPath();
        try (FileOutputStream out = new FileOutputStream(file))
        {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
