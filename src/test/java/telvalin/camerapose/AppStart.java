package telvalin.camerapose;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.startup.InitializationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import telvalin.camerapose.btoka.TelvalinLaunchScreen;

/**
 * The start: runs the app in Robolectric, the host here, and does the host's part only. It serves
 * the config stand-in, starts the manifest's InitializationProvider, grants the runtime
 * permissions, launches the LAUNCHER activity, waits past its 2-second delay, starts the screen it
 * asks for, and writes a PNG of each. Left out of the test run; the README runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The config must be served before the startup provider runs, because initialisers may
        // read it.
        TestApp.serveConfig();
        Application app = RuntimeEnvironment.getApplication();
        // The authority must equal the manifest's: package name plus ".androidx-startup".
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
        // Permissions are granted before launch so no screen stops to ask for them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);

        Activity launch = Robolectric.buildActivity(TelvalinLaunchScreen.class).setup().get();
        System.out.println("launch screen: " + screenshot(launch, "launch_screen"));
        // 2100 ms is just past the launch screen's 2-second delay, so its delayed start has fired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));

        // Null if the launch screen started nothing; then only the launch screen is captured.
        Intent next = shadowOf(launch).getNextStartedActivity();
        Activity showing = launch;
        if (next != null) {
            // The next screen is built from the recorded intent itself, so its extras reach
            // onCreate.
            showing = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            // 50 steps of 100 ms give background work about 5 s of real time. The looper is
            // drained after each step so results posted back get run.
            for (int i = 0; i < 50; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("next screen: " + screenshot(showing, "main_screen"));
        }
        System.out.println("showing: " + showing.getClass().getName());
    }

    private static String screenshot(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        // Clamped to at least 1×1, because createBitmap rejects a zero width or height before
        // layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory of the test run.
        File file = new File("target/start", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }
}
