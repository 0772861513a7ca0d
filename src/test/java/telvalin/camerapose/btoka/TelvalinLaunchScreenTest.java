/*
 * Checks the launch screen's permission flow, answering its request by calling
 * onRequestPermissionsResult directly with request code 111. When all three permissions are
 * granted, the main screen starts after a delay of 1900 to 2100 ms of idle time and the launch
 * screen finishes. When one is denied, a toast is shown, the screen finishes, and nothing is
 * started.
 */
package telvalin.camerapose.btoka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TelvalinLaunchScreenTest {

    /**
     * Same order as the result arrays below, which pair with it index by index.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    @Test
    public void grantedPermissionsMoveOnToTheMainScreen() {
        TelvalinLaunchScreen launch = Robolectric.buildActivity(TelvalinLaunchScreen.class).setup().get();
        ShadowActivity shadow = shadowOf(launch);
        assertEquals(3, shadow.getLastRequestedPermission().requestedPermissions.length);
        // Consumed so later reads see only the screen's own navigation.
        shadow.getNextStartedActivity(); // the permission request

        launch.onRequestPermissionsResult(111, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Nothing at 1900 ms and the main screen by 2100 ms, which pins the delay between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadow.getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        Intent next = shadow.getNextStartedActivity();
        assertEquals(TelvalinMainScreen.class.getName(), next.getComponent().getClassName());
        assertTrue(launch.isFinishing());
    }

    @Test
    public void aDeniedPermissionToastsAndFinishes() {
        TelvalinLaunchScreen launch = Robolectric.buildActivity(TelvalinLaunchScreen.class).setup().get();
        shadowOf(launch).getNextStartedActivity(); // the permission request

        // Denying the camera alone is enough to stop the launch.
        launch.onRequestPermissionsResult(111, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // Three seconds outlasts the delay of the granted path, so a late start would still show
        // in the final check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals("My App cannot run without Storage Permissions.\nRelaunch My App or allow permissions in Applications Settings",
                ShadowToast.getTextOfLatestToast());
        assertTrue(launch.isFinishing());
        assertNull(shadowOf(launch).getNextStartedActivity());
    }
}
