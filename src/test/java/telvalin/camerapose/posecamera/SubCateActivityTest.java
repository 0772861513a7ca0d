/*
 * Robolectric tests for the pose category grid. Each test sets the shared PoseState.category
 * before building the activity, because the activity reads it during setup to choose its title and
 * poses. The tests then check the title, the grid adapter and the poseIds list for each category,
 * including one outside the known range. The first test also taps a cell and checks that the tap
 * writes the index and list into PoseState and starts DisplayPoseActivity.
 */
package telvalin.camerapose.posecamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import telvalin.camerapose.R;

@RunWith(RobolectricTestRunner.class)
public class SubCateActivityTest {

    /**
     * The static category has to be set before setup(), because setup() runs the activity's
     * creation. The value stays in PoseState after the call returns.
     */
    private SubCateActivity open(int category) {
        PoseState.category = category;
        return Robolectric.buildActivity(SubCateActivity.class).setup().get();
    }

    @Test
    public void gridShowsTheCategoryPosesAndATapOpensThePoseCamera() {
        SubCateActivity grid = open(1);
        // Runs pending main-looper work so the grid has laid out its children before getChildAt(0)
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Female Pose", ((TextView) grid.findViewById(R.id.title)).getText().toString());
        GridView poses = grid.findViewById(R.id.sub_cate);
        assertEquals(20, poses.getAdapter().getCount());
        assertEquals(R.drawable.f1, poses.getAdapter().getItem(0));
        assertEquals(R.drawable.f1, shadowOf(((ImageView) poses.getChildAt(0)).getDrawable()).getCreatedFromResId());

        // Taps the fifth cell: position 4, with row id 4.
        poses.performItemClick(poses.getChildAt(4), 4, 4);
        assertEquals(4, PoseState.poseIndex);
        // assertSame checks that the list placed in PoseState is the activity's own poseIds
        // object, not an equal copy.
        assertSame(grid.poseIds, PoseState.poseList);
        Intent next = shadowOf(grid).getNextStartedActivity();
        assertEquals(DisplayPoseActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void eachCategoryHasItsTitleAndTwentyPoses() {
        Object[][] categories = {{0, "Male Pose", R.drawable.m1, R.drawable.m20}, {1, "Female Pose", R.drawable.f1, R.drawable.f20},
                {2, "Kids Pose", R.drawable.kid1, R.drawable.kid20}, {3, "Couple Pose", R.drawable.c01, R.drawable.c20}};
        for (Object[] c : categories) {
            SubCateActivity grid = open((Integer) c[0]);
            assertEquals(c[1], ((TextView) grid.findViewById(R.id.title)).getText().toString());
            assertEquals(20, grid.poseIds.size());
            assertEquals(c[2], grid.poseIds.get(0));
            assertEquals(c[3], grid.poseIds.get(19));
        }
        // Category 4 matches none of the four above, so the title falls back to "Poses" and the
        // pose list is empty.
        SubCateActivity unknown = open(4);
        assertEquals("Poses", ((TextView) unknown.findViewById(R.id.title)).getText().toString());
        assertEquals(0, unknown.poseIds.size());
    }
}
