/*
 * Splash screen that, on API 23 and up, checks the storage read, storage write and camera
 * permissions and asks for any not yet granted. Once all are granted it opens the main screen two
 * seconds later. A denial shows a toast and closes the screen, and below API 23 the screen goes
 * straight to the delay. The delayed navigation is posted to a handler, and onDestroy drops its
 * pending callbacks.
 */
package telvalin.camerapose.btoka;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import telvalin.camerapose.R;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TelvalinLaunchScreen extends AdActivity {

    /**
     * This request code is matched in onRequestPermissionsResult to pick out this screen's own
     * request.
     */
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 111;
    private final Handler handler = new Handler();
    private void startMainScreen()
    {
        Intent intent = new Intent(TelvalinLaunchScreen.this, TelvalinMainScreen.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back on the main screen does not
        // return here.
        finish();
    }

    /**
     * Adds the permission to the list when it is not granted. Returns false only when it is
     * missing and the system advises no rationale, and true when it is granted, below API 23, or
     * when a rationale should be shown.
     */
    private boolean collectMissingPermission(List<String> missing_permission, String permission) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing_permission.add(permission);
                if (!shouldShowRequestPermissionRationale(permission)) {
                    return false;
                }
            }
        }
        return true;
    }

    private void scheduleNavigation() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startMainScreen();
            }
        }, 2000);
    }

    private void checkAndRequestPermissions() {
        if (Build.VERSION.SDK_INT >= 23) {
            List<String> missing_permission = new ArrayList<String>();
            List<String> missing_permission_details = new ArrayList<String>();

            if (!collectMissingPermission(missing_permission, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                missing_permission_details.add("Read Storage");
            }

            if (!collectMissingPermission(missing_permission, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                missing_permission_details.add("Write Storage");
            }

            if (!collectMissingPermission(missing_permission, Manifest.permission.CAMERA)) {
                missing_permission_details.add("CAMERA");
            }

            // For example, with storage granted and camera missing, only the camera permission is
            // requested; with nothing missing, the screen goes on to the delayed navigation.
            if (missing_permission.size() > 0) {

                requestPermissions(missing_permission.toArray(new String[missing_permission.size()]), REQUEST_CODE_ASK_PERMISSIONS);

            } else {
                scheduleNavigation();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.bia_toka_launch_screen);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        if (Build.VERSION.SDK_INT >= 23) {
            checkAndRequestPermissions();
        } else {
            scheduleNavigation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback, so the delayed startMainScreen cannot run
        // after this activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {

        switch (permsRequestCode) {

            case REQUEST_CODE_ASK_PERMISSIONS:
                Map<String, Integer> perms = new HashMap<String, Integer>();

                // Every permission starts as granted, so ones left out of the request because they
                // were already granted do not block. The loop then overwrites each requested one
                // with its real result. For example, a camera-only request that is denied leaves
                // camera at denied, so the toast shows and the screen finishes.
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                // If the request is interrupted, both arrays are empty, the defaults stay granted
                // and navigation goes ahead.
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    scheduleNavigation();

                } else {
                    if (Build.VERSION.SDK_INT >= 23) {
                        Toast.makeText(getApplicationContext(), "My App cannot run without Storage Permissions.\nRelaunch My App or allow permissions in Applications Settings",
                                Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
                break;
        }
    }
}
