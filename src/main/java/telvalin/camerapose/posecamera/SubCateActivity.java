/*
 * Shows a grid of 20 pose drawables for the category stored in PoseState.category, with a matching
 * title for categories 0 to 3. A tap stores the tapped position and this activity's list in
 * PoseState, then opens DisplayPoseActivity. onCreate wires these steps in order: find the views,
 * set the title, fill the list, then attach the adapter.
 */
package telvalin.camerapose.posecamera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import telvalin.camerapose.R;

import java.util.ArrayList;
import java.util.List;

public class SubCateActivity extends Activity {

    GridView poseGrid;
    TextView titleText;
    /**
     * Filled once in onCreate and then shared by reference as PoseState.poseList, so its order
     * sets the order the pose arrows step through.
     */
    List<Integer> poseIds = new ArrayList<Integer>();

    /**
     * Appends the 20 drawable ids of one category in a fixed order; a category outside 0 to 3 adds
     * nothing and leaves the grid empty, and a second call would append duplicates.
     */
    private void loadPoses() {
        if (PoseState.category == 0) {
            poseIds.add(R.drawable.m1);
            poseIds.add(R.drawable.m2);
            poseIds.add(R.drawable.m3);
            poseIds.add(R.drawable.m4);
            poseIds.add(R.drawable.m5);
            poseIds.add(R.drawable.m6);
            poseIds.add(R.drawable.m7);
            poseIds.add(R.drawable.m8);
            poseIds.add(R.drawable.m9);
            poseIds.add(R.drawable.m10);
            poseIds.add(R.drawable.m11);
            poseIds.add(R.drawable.m12);
            poseIds.add(R.drawable.m13);
            poseIds.add(R.drawable.m14);
            poseIds.add(R.drawable.m15);
            poseIds.add(R.drawable.m16);
            poseIds.add(R.drawable.m17);
            poseIds.add(R.drawable.m18);
            poseIds.add(R.drawable.m19);
            poseIds.add(R.drawable.m20);
        } else if (PoseState.category == 1) {
            poseIds.add(R.drawable.f1);
            poseIds.add(R.drawable.f2);
            poseIds.add(R.drawable.f3);
            poseIds.add(R.drawable.f4);
            poseIds.add(R.drawable.f5);
            poseIds.add(R.drawable.f6);
            poseIds.add(R.drawable.f7);
            poseIds.add(R.drawable.f8);
            poseIds.add(R.drawable.f9);
            poseIds.add(R.drawable.f10);
            poseIds.add(R.drawable.f11);
            poseIds.add(R.drawable.f12);
            poseIds.add(R.drawable.f13);
            poseIds.add(R.drawable.f14);
            poseIds.add(R.drawable.f15);
            poseIds.add(R.drawable.f16);
            poseIds.add(R.drawable.f17);
            poseIds.add(R.drawable.f18);
            poseIds.add(R.drawable.f19);
            poseIds.add(R.drawable.f20);
        } else if (PoseState.category == 2) {
            poseIds.add(R.drawable.kid1);
            poseIds.add(R.drawable.kid2);
            poseIds.add(R.drawable.kid3);
            poseIds.add(R.drawable.kid4);
            poseIds.add(R.drawable.kid5);
            poseIds.add(R.drawable.kid6);
            poseIds.add(R.drawable.kid7);
            poseIds.add(R.drawable.kid8);
            poseIds.add(R.drawable.kid9);
            poseIds.add(R.drawable.kid10);
            poseIds.add(R.drawable.kid11);
            poseIds.add(R.drawable.kid12);
            poseIds.add(R.drawable.kid13);
            poseIds.add(R.drawable.kid14);
            poseIds.add(R.drawable.kid15);
            poseIds.add(R.drawable.kid16);
            poseIds.add(R.drawable.kid17);
            poseIds.add(R.drawable.kid18);
            poseIds.add(R.drawable.kid19);
            poseIds.add(R.drawable.kid20);
        } else if (PoseState.category == 3) {
            poseIds.add(R.drawable.c01);
            poseIds.add(R.drawable.c02);
            poseIds.add(R.drawable.c03);
            poseIds.add(R.drawable.c04);
            poseIds.add(R.drawable.c05);
            poseIds.add(R.drawable.c06);
            poseIds.add(R.drawable.c07);
            poseIds.add(R.drawable.c08);
            poseIds.add(R.drawable.c09);
            poseIds.add(R.drawable.c10);
            poseIds.add(R.drawable.c11);
            poseIds.add(R.drawable.c12);
            poseIds.add(R.drawable.c13);
            poseIds.add(R.drawable.c14);
            poseIds.add(R.drawable.c15);
            poseIds.add(R.drawable.c16);
            poseIds.add(R.drawable.c17);
            poseIds.add(R.drawable.c18);
            poseIds.add(R.drawable.c19);
            poseIds.add(R.drawable.c20);
        }

    }

    /**
     * A category outside 0 to 3 sets no text, so the title keeps whatever the layout gives it.
     */
    private void showTitle() {
        if (PoseState.category == 0) {
            titleText.setText("Male Pose");
        } else if (PoseState.category == 1) {
            titleText.setText("Female Pose");
        } else if (PoseState.category == 2) {
            titleText.setText("Kids Pose");
        } else if (PoseState.category == 3) {
            titleText.setText("Couple Pose");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_sub_category);

        poseGrid = (GridView) findViewById(R.id.sub_cate);
        titleText = (TextView) findViewById(R.id.title);
        // titleText has to be found before showTitle runs, and loadPoses must fill the list before
        // the adapter is built from it.
        showTitle();
        loadPoses();
        // The adapter gets the same list object that a tap later passes to PoseState.
        PoseAdapter adapter = new PoseAdapter(getApplicationContext(), 0, poseIds);
        poseGrid.setAdapter(adapter);
        poseGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The grid position equals the index into poseIds because the adapter was built
                // from that list: tapping the third cell sets poseIndex to 2.
                PoseState.poseIndex = position;
                // Both this activity and PoseState now point at one list, which
                // DisplayPoseActivity reads and clamps its arrows against.
                PoseState.poseList = poseIds;
                Intent i = new Intent(SubCateActivity.this, DisplayPoseActivity.class);
                startActivity(i);
            }
        });
    }
}
