/*
 * Runs a pose-guided capture screen: a PoseEffectView built for the current facing fills
 * cameraView, and a TouchImageView overlay shows one pose from PoseState.poseList, faded by the
 * seek bar and stepped with the arrow buttons. The photo button starts CaptureTask at once, and
 * the timer dialog starts it after a countdown. The task takes the picture, then on the UI thread
 * calls releaseCamera, opens Save_Screen and finishes this activity. PoseState.poseList and
 * poseIndex must be set before launch, as SubCateActivity does. The static saveFlag is copied into
 * PoseState on create and on each checkbox click, while onResume and the rotate button each
 * rebuild the effect view.
 */
package telvalin.camerapose.posecamera;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import telvalin.camerapose.CommonData.Save_Screen;
import telvalin.camerapose.R;
import telvalin.camerapose.btoka.AdActivity;

public class DisplayPoseActivity extends Activity {

    public static RelativeLayout cameraView, drawLayout, cropLayout;
    public static RelativeLayout topLayout;
    /**
     * Being static, the flag outlives this activity instance, so the next launch checks the box to
     * match the last choice; it holds 1 for checked and 0 otherwise.
     */
    public static int saveFlag = 0;
    public static TouchImageView poseImage;
    public static CheckBox saveBox;
    public static SeekBar transparencySeek;
    /**
     * Facing passed to each new PoseEffectView; it starts at 0 for every new instance, and only
     * facing 0 leaves the flash button clickable.
     */
    int facing = 0;
    public static ImageView cameraRotateBtn, flashBtn, photoBtn, timerBtn, effectBtn, leftArrow, rightArrow;
    Dialog dialog;
    /**
     * Display order must stay in step with the position checks in showTimerDialog, where position
     * 2 means 5000 ms.
     */
    String[] timerLabels = {"1 second", "3  second", "5 second", "10 second"};
    int timerMillis = 0;
    /**
     * Each entry is handed unchanged to PoseEffectView.setEffect when picked, so position 1
     * applies "negative".
     */
    String[] effectNames = {"none", "negative", "sepia"};
    private PoseEffectView effectView;
    private String effectName;
    /**
     * Only the flash button toggles this; CaptureTask reads it just before takePicture to decide
     * whether to call enableFlash.
     */
    private boolean flashOn = false;
    /**
     * Kept so that a later startCountdown can cancel a running timer before starting its own.
     */
    private CountDownTimer countdown;

    /**
     * Throws away whatever view cameraView holds and builds a fresh PoseEffectView for the current
     * facing, then forces the effect back to "none", so an effect chosen before a pause is dropped
     * on resume.
     */
    private void resetEffect() {

        cameraView.removeAllViews();
        effectView = new PoseEffectView(this, facing, PoseEffectView.ScaleMode.FitToParent);
        cameraView.addView(effectView);
        effectName = "none";
        effectView.setEffect(effectName);

    }


    /**
     * Builds a fresh dialog each time from the shared list layout; a pick applies the named effect
     * to the effectView live at that moment and closes the dialog.
     */
    private void showEffectDialog() {
        dialog = new Dialog(this);

        dialog.setTitle("Select Effect");
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.effect_item, null, false);
        dialog.setContentView(v);
        dialog.setCancelable(true);

        ListView lv = (ListView) dialog.findViewById(R.id.list);
        ArrayAdapter<String> d = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, effectNames);
        lv.setAdapter(d);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                effectName = "none";
                effectName = effectNames[position];
                effectView.setEffect(effectName);
                dialog.dismiss();
                dialog.cancel();
            }
        });

        dialog.show();

    }

    /**
     * The tick interval is one second, so a 3000 ms countdown shows toasts of roughly 2 and 1
     * before the capture starts; the toasts use millisUntilFinished / 1000, which rounds down.
     * A time picked while a countdown runs replaces it, so only one capture starts.
     */
    public void startCountdown(int millis) {

        // The photo button stays disabled for the whole countdown so a manual shot cannot start a
        // second CaptureTask; onFinish enables it again.
        photoBtn.setClickable(false);
        if (countdown != null) countdown.cancel();
        countdown = new CountDownTimer(millis, 1000) {
            public void onTick(long millisUntilFinished) {

                Toast.makeText(getApplicationContext(), Long.toString(millisUntilFinished / 1000), Toast.LENGTH_SHORT).show();

            }

            public void onFinish() {


                // doInBackground ignores its argument, so the string passed here has no effect on
                // the capture.
                new CaptureTask().execute("my string param");
                photoBtn.setClickable(true);

            }
        }.start();


    }

    /**
     * Reuses the effect list layout with timerLabels; each pick sets timerMillis and starts the
     * countdown, while dismissing with no pick starts nothing.
     */
    protected void showTimerDialog() {

        dialog = new Dialog(this);
        dialog.setTitle("Select Tome");
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.effect_item, null, false);
        dialog.setContentView(v);
        dialog.setCancelable(true);

        ListView lv = (ListView) dialog.findViewById(R.id.list);
        ArrayAdapter<String> d = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, timerLabels);
        lv.setAdapter(d);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The positions match timerLabels in order: 1, 3, 5 and 10 seconds.
                if (position == 0) {
                    timerMillis = 1000;
                    startCountdown(timerMillis);

                } else if (position == 1) {
                    timerMillis = 3000;
                    startCountdown(timerMillis);


                } else if (position == 2) {
                    timerMillis = 5000;
                    startCountdown(timerMillis);

                } else if (position == 3) {
                    timerMillis = 10000;
                    startCountdown(timerMillis);


                }


                dialog.dismiss();
                dialog.cancel();
            }
        });

        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, which is why the window
        // setup comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_display_pose);
        // Publishes the remembered flag to PoseState even when the user never touches the
        // checkbox.
        PoseState.saveFlag = saveFlag;
        drawLayout = (RelativeLayout) findViewById(R.id.draw_rel);
        cameraView = (RelativeLayout) findViewById(R.id.cameraView);
        cropLayout = (RelativeLayout) findViewById(R.id.btn_layout);
        topLayout = (RelativeLayout) findViewById(R.id.top_layout);
        RelativeLayout centerLayout = (RelativeLayout) findViewById(R.id.center_layout);
        leftArrow = (ImageView) findViewById(R.id.left_arrow);

        poseImage = (TouchImageView) findViewById(R.id.pose_img);

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        leftArrow.bringToFront();
        transparencySeek = (SeekBar) findViewById(R.id.pose_trn);

        cameraRotateBtn = (ImageView) findViewById(R.id.camera_rotate);
        flashBtn = (ImageView) findViewById(R.id.flash_btn);
        photoBtn = (ImageView) findViewById(R.id.photo_pic_btn);

        timerBtn = (ImageView) findViewById(R.id.timer_btn);
        effectBtn = (ImageView) findViewById(R.id.effect_btn);
        rightArrow = (ImageView) findViewById(R.id.right_arrow);
        saveBox = (CheckBox) findViewById(R.id.savebox);
        saveBox.setChecked(saveFlag == 1);
        // Reads the pose chosen in SubCateActivity; with poseList unset this call would fail on a
        // null list.
        poseImage.setImageResource(PoseState.poseList.get(PoseState.poseIndex));
        poseImage.getAlpha();
        if (facing == 0) flashBtn.setClickable(true);
        else flashBtn.setClickable(false);

        // Toggles facing between 0 and 1 and replaces the effect view with one for the new facing;
        // flash stays usable only on facing 0.
        cameraRotateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (facing == 0) {
                    facing = 1;
                    cameraView.removeAllViews();
                    effectView = new PoseEffectView(DisplayPoseActivity.this, facing, PoseEffectView.ScaleMode.FitToParent);
                    cameraView.addView(effectView);
                    flashBtn.setClickable(false);

                } else {
                    facing = 0;
                    cameraView.removeAllViews();
                    effectView = new PoseEffectView(DisplayPoseActivity.this, facing, PoseEffectView.ScaleMode.FitToParent);
                    cameraView.addView(effectView);
                    flashBtn.setClickable(true);
                }
                flashBtn.setVisibility(View.VISIBLE);


            }
        });
        // Only flips flashOn and swaps the icon; the flash itself is applied later, inside
        // CaptureTask.
        flashBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (flashOn) {
                    flashOn = false;
                    flashBtn.setImageResource(R.drawable.flash_off);
                } else {
                    flashOn = true;
                    flashBtn.setImageResource(R.drawable.flashbtka);
                }
            }
        });
        photoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AdActivity.updateAdCounter();
                // Disabled before the task starts so repeated taps cannot launch several captures;
                // onPostExecute enables it again.
                photoBtn.setClickable(false);
                new CaptureTask().execute("my string param");

            }
        });
        timerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AdActivity.updateAdCounter();
                // startCountdown disables photoBtn until the countdown's onFinish fires, so a
                // dialog dismissed without a choice leaves it clickable.
                showTimerDialog();

            }
        });
        effectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdActivity.updateAdCounter();
                showEffectDialog();

            }
        });
        transparencySeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Seek bar progress (0..255) sets the pose overlay opacity
                float alpha = progress;
                // Dividing by 255f keeps the math in float: progress 128 gives an alpha of about
                // 0.50, and 0 hides the pose.
                poseImage.setAlpha(alpha / 255f);


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdActivity.updateAdCounter();
                // Steps back one pose and clamps at 0; at index 0 a click goes to -1, is reset to
                // 0 and leaves the shown image unchanged.
                PoseState.poseIndex--;
                if (PoseState.poseIndex < 0) PoseState.poseIndex = 0;
                else
                    poseImage.setImageResource(PoseState.poseList.get(PoseState.poseIndex));
            }
        });
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdActivity.updateAdCounter();
                // Steps forward and clamps at the last index: with 20 poses, a click at 19 goes to
                // 20, returns to 19 and the image stays as it is.
                PoseState.poseIndex++;
                if (PoseState.poseIndex > PoseState.poseList.size() - 1)
                    PoseState.poseIndex = PoseState.poseList.size() - 1;
                else
                    poseImage.setImageResource(PoseState.poseList.get(PoseState.poseIndex));
            }
        });
        saveBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CheckBox checkBox = (CheckBox) v;
                // The box shows the remembered flag, so checking it sets 1 and unchecking it sets 0.
                saveFlag = checkBox.isChecked() ? 1 : 0;
                // Mirrors the choice into PoseState right away, so any reader of PoseState sees it
                // without waiting for this screen to close.
                PoseState.saveFlag = saveFlag;
            }
        });

    }

    @Override
    protected void onResume() {
        // Runs on the first resume after onCreate as well, so the view is always built here rather
        // than in onCreate.
        resetEffect();

        super.onResume();
    }

    /**
     * Takes the picture off the UI thread, then does the view and navigation work in
     * onPostExecute, which runs back on the UI thread.
     */
    private class CaptureTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {

            if (flashOn) effectView.enableFlash();
            effectView.takePicture();
            try {
                // Holds the task for one second after takePicture returns, so onPostExecute and
                // its releaseCamera call come no sooner than that.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return "some string";
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The camera is released and the view detached before Save_Screen starts, and
            // effectName goes back to "none".
            effectView.releaseCamera();

            cameraView.removeView(effectView);
            effectView = null;
            effectName = "none";
            Intent intent = new Intent(DisplayPoseActivity.this, Save_Screen.class);
            startActivity(intent);
            AdActivity.showInterstitialAd(DisplayPoseActivity.this);
            // Finishing removes this screen from the back stack, so going back from Save_Screen
            // does not return to it.
            finish();
            photoBtn.setClickable(true);

        }

    }
}
