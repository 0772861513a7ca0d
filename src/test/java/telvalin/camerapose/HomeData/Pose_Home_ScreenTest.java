/*
 * Opens the pose home screen in pose mode and checks three things: its banner area is filled, each
 * category button sets PoseState.category and opens SubCateActivity, and the creations button
 * opens Creation_Screen.
 */
package telvalin.camerapose.HomeData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import appdata.AppState;
import telvalin.camerapose.CommonData.Creation_Screen;
import telvalin.camerapose.R;
import telvalin.camerapose.TestApp;
import telvalin.camerapose.posecamera.PoseState;
import telvalin.camerapose.posecamera.SubCateActivity;

@RunWith(RobolectricTestRunner.class)
public class Pose_Home_ScreenTest {

    @Before
    public void setUp() {
        TestApp.loadConfig();
        AppState.dataType = "posedata";
    }

    @Test
    public void categoriesOpenTheGridAndCreationsOpenThePoseCreations() {
        Pose_Home_Screen home = Robolectric.buildActivity(Pose_Home_Screen.class).setup().get();
        ShadowActivity shadow = shadowOf(home);
        assertTrue(((LinearLayout) home.findViewById(R.id.ll_ad_container)).getChildCount() > 0);

        // Each pair is a button id and the category it must set; couple maps to 3 and kids to 2,
        // not in screen order.
        int[][] buttons = {{R.id.app_pose_male, 0}, {R.id.app_pose_female, 1}, {R.id.app_pose_couple, 3}, {R.id.app_pose_kids, 2}};
        for (int[] button : buttons) {
            // Resetting to -1 before each click proves the click itself set the value.
            PoseState.category = -1;
            home.findViewById(button[0]).performClick();
            assertEquals(button[1], PoseState.category);
            assertEquals(SubCateActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
            // Clearing keeps the next pass from reading this button's intent.
            shadow.clearNextStartedActivities();
        }
        home.findViewById(R.id.app_pose_creation).performClick();
        assertEquals(Creation_Screen.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
