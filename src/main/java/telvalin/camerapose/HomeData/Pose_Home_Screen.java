/*
 * Home screen for the pose half: one button opens the saved-image grid and four buttons pick a
 * pose category and open the sub-category list. Each category button writes a number into the
 * shared PoseState.category before calling openSubCategory. The intent it starts carries no
 * extras, so the static field is the only place the choice is passed. Every navigation also
 * requests an interstitial from AdActivity, and the banner is attached again on each resume.
 */
package telvalin.camerapose.HomeData;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import telvalin.camerapose.CommonData.Creation_Screen;
import telvalin.camerapose.R;
import telvalin.camerapose.btoka.AdActivity;
import telvalin.camerapose.posecamera.PoseState;
import telvalin.camerapose.posecamera.SubCateActivity;

public class Pose_Home_Screen extends Activity
{
    ImageView creationButton, maleButton, femaleButton, coupleButton, kidsButton;
    private LinearLayout adContainer;

    /**
     * Starts the sub-category screen and then requests an interstitial; callers must set
     * PoseState.category before calling this.
     */
    protected void openSubCategory()
    {
        startActivity(new Intent(Pose_Home_Screen.this, SubCateActivity.class));
        AdActivity.showInterstitialAd(Pose_Home_Screen.this);
    }

    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.screen_pose_home);

        creationButton = findViewById(R.id.app_pose_creation);
        maleButton = findViewById(R.id.app_pose_male);
        femaleButton = findViewById(R.id.app_pose_female);
        coupleButton = findViewById(R.id.app_pose_couple);
        kidsButton = findViewById(R.id.app_pose_kids);

        creationButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // When this screen was reached through the pose button, AppState.dataType is
                // posedata, so Creation_Screen lists the DCIM folder.
                Pose_Home_Screen.this.startActivity(new Intent(Pose_Home_Screen.this, Creation_Screen.class));
                AdActivity.showInterstitialAd(Pose_Home_Screen.this);
            }
        });

        maleButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                PoseState.category = 0;
                Pose_Home_Screen.this.openSubCategory();
            }
        });

        femaleButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                PoseState.category = 1;
                Pose_Home_Screen.this.openSubCategory();
            }
        });

        coupleButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Male is 0, female 1, couple 3 and kids 2, so the numbers do not follow the order
                // of the buttons.
                PoseState.category = 3;
                Pose_Home_Screen.this.openSubCategory();
            }
        });

        kidsButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                PoseState.category = 2;
                Pose_Home_Screen.this.openSubCategory();
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        adContainer = findViewById(R.id.ll_ad_container);
        AdActivity.showBanner(this , adContainer);
    }
}
