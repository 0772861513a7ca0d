/*
 * Starting screen that splits the app into its sky and pose halves. Each button first writes its
 * choice into the shared AppState.dataType, which screens opened later read to pick their image
 * folder and their home screen. It then starts the matching home screen and asks AdActivity to
 * show an interstitial. A banner ad is attached to the ad container on every resume.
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

import appdata.AppState;

import telvalin.camerapose.R;
import telvalin.camerapose.btoka.AdActivity;

public class App_Home_Screen extends Activity
{
    ImageView skyButton, poseButton;
    private LinearLayout adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.app_home_screen);

        skyButton = findViewById(R.id.app_home_sky);
        poseButton = findViewById(R.id.app_home_pose);

        skyButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Set before the next screen starts, so that screen and any opened from it already
                // see the choice.
                AppState.dataType = "skydata";
                App_Home_Screen.this.startActivity(new Intent(App_Home_Screen.this, Sky_Home_Screen.class));
                AdActivity.showInterstitialAd(App_Home_Screen.this);
            }
        });

        poseButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AppState.dataType = "posedata";
                App_Home_Screen.this.startActivity(new Intent(App_Home_Screen.this, Pose_Home_Screen.class));
                AdActivity.showInterstitialAd(App_Home_Screen.this);
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        adContainer = findViewById(R.id.ll_ad_container);
        AdActivity.showBanner(this, adContainer);
    }
}
