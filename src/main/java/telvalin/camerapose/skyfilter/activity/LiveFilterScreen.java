/*
 * Live camera screen whose GL preview runs a filter config string built from an overlay blend and
 * a beautify setting. onCreate sets up the full-screen window, loading dialog, camera view and
 * tap-to-focus, then initViews lists overlay assets on a background task and fills the thumbnail
 * strip when it ends. Picking a thumbnail or releasing the smoothing bar rebuilds filterConfig
 * from overlayConfig and beautifyConfig and sends it to the camera view. Capture takes a filtered
 * picture, stores it in the shared bitmap field and AppState and opens the save screen, while the
 * adjust button picks a gallery image and sends it to CropScreen.
 */
package telvalin.camerapose.skyfilter.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import telvalin.camerapose.CommonData.Save_Screen;
import telvalin.camerapose.HomeData.Sky_Home_Screen;
import telvalin.camerapose.R;
import telvalin.camerapose.btoka.AdActivity;
import telvalin.camerapose.skyfilter.customlibs.HorizontalListView;

import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.wysaid.camera.CameraInstance;
import org.wysaid.myUtils.MsgUtil;
import org.wysaid.nativePort.CGENativeLibrary;
import org.wysaid.view.CameraRecordGLSurfaceView;

import ui.adapters.FxItemAdapter;

public class LiveFilterScreen extends BaseScreen {
    public CameraRecordGLSurfaceView cameraView;
    public HorizontalListView filterList;
    public FxItemAdapter thumbAdapter;
    /**
     * Asset names under the thumbnail and overlay paths, filled by FilterLoadTask and null until
     * it runs; a thumbnail's position indexes overlayImageNames directly, so entry n of each list
     * is taken as the same overlay.
     */
    public String[] overlayImageNames, thumbImageNames;
    /**
     * The overlay part, the beautify part and their combination sent to the camera; each change
     * rebuilds filterConfig from both parts so one setting never drops the other.
     */
    public String beautifyConfig = "", overlayConfig = "", filterConfig = "";
    /**
     * Static handle used as the Context for the adapter and toasts; onDestroy clears it only if it
     * still points at this activity, so a newer instance is kept.
     */
    public static LiveFilterScreen instance;

    /**
     * Set true only at the end of onCreate, once views and listeners are wired.
     */
    public boolean cameraReady = false;
    public TextView loadingMessage;

    Dialog loadingDialog;
    LoadingDialog loader;

    /**
     * Registered with the native library in initViews: loadImage opens the given name as an asset
     * and decodes it, returning null if the asset cannot be opened; loadImageOK recycles the
     * bitmap it is handed back.
     */
    public CGENativeLibrary.LoadImageCallback loadImageCallback = new CGENativeLibrary.LoadImageCallback() {
        @Override
        public Bitmap loadImage(String s, Object o) {
            try (InputStream in = getAssets().open(s)) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                return bitmap;
            } catch (IOException e) {
            }
            return null;
        }

        @Override
        public void loadImageOK(Bitmap bitmap, Object o) {
            bitmap.recycle();
        }
    };
    /**
     * Flipped by the fit button and passed to setFitFullView; starts false.
     */
    boolean fitFullView = false;
    private IndicatorSeekBar smoothBar;
    RelativeLayout bottomLayout;
    LinearLayout filterLayout, adjustLayout, filterButton, adjustButton;
    /**
     * Lists the asset folders off the main thread, then builds and attaches the adapter in
     * onPostExecute on the main thread.
     */
    private class FilterLoadTask extends AsyncTask<Void,Void,Void>{

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);


            // instance is set in onCreate before initViews starts this task, so the adapter gets a
            // live activity.
            thumbAdapter = new FxItemAdapter(instance);
            thumbAdapter.setAssetPath(getString(R.string.overlaythumbimgpath));
            thumbAdapter.setItems(Arrays.asList(thumbImageNames));

            filterList.setAdapter(thumbAdapter);

        }




        @Override
        public Void doInBackground(Void... voids) {
            try {
                //get thumbs and overlay images from assets
                thumbImageNames = getAssets().list(getString(R.string.overlaythumbimgpath));
                // first is original image
                overlayImageNames = getAssets().list(getString(R.string.overlayimgpath));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
    /**
     * Each flag holds the argument for the next toggle: false while its panel is shown, true while
     * hidden, so button_filter passing filterLayoutVisible opens a closed strip and closes an open
     * one.
     */
    private boolean filterLayoutVisible = true;
    private boolean adjustLayoutVisible = true;

    /**
     * Showing slides the panel in; hiding is immediate, with no animation.
     */
    private void toggleAdjustLayout(Boolean show) {
        if (show) {
            adjustLayoutVisible = false;
            adjustLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_horizontal_in));
            adjustLayout.setVisibility(View.VISIBLE);
        } else {
            adjustLayoutVisible= true;
            adjustLayout.setVisibility(View.GONE);
        }
    }

    private void toggleFilterLayout(Boolean show) {
        if (show) {
            filterLayoutVisible = false;
            filterLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_horizontal_in));
            filterLayout.setVisibility(View.VISIBLE);
        } else {
            filterLayoutVisible = true;
            filterLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Needs cameraView already found, since the listeners set here call it.
     */
    public void initViews() {
        filterList = findViewById(R.id.hl_fx);
        smoothBar = findViewById(R.id.bar_smooth);
        IndicatorSeekBar brightBar = findViewById(R.id.bar_bright);
        adjustLayout = findViewById(R.id.layout_adjust);
        final ImageView adjust_icon = findViewById(R.id.icon_adjust);
        adjustButton = findViewById(R.id.button_adjust);
        filterLayout = findViewById(R.id.layout_filter);
        final ImageView filter_icon = findViewById(R.id.icon_filter);
        filterButton = findViewById(R.id.button_filter);
        bottomLayout = findViewById(R.id.bottomly);


        final ImageView flash_button = findViewById(R.id.flash_button);




        // Below API 21 the filter and adjust buttons are hidden.
        if(Build.VERSION.SDK_INT < 21){
            filterButton.setVisibility(View.GONE);
            adjustButton.setVisibility(View.GONE);
        }
        // The strip stays empty until the task's onPostExecute sets the adapter.
        new FilterLoadTask().execute();
        // A missing or unloadable native library surfaces here as UnsatisfiedLinkError; the screen
        // then finishes and calls Sky_Home_Screen.startCameraIfAvailable with this activity and
        // its AppState.
        try {
            CGENativeLibrary.setLoadImageCallback(loadImageCallback, null);
        } catch (UnsatisfiedLinkError e) {
            Toast.makeText(this,"camera frame loader not supported for your device",Toast.LENGTH_LONG).show();
            finish();
            Sky_Home_Screen.startCameraIfAvailable(LiveFilterScreen.this,appState);
        }

        // Position 0 means no overlay; any other position builds a linear-burn blend of the
        // matching overlay file, e.g. pos 2 with overlay b.png gives "@blend linearburn <overlay
        // path>/b.png 100" plus a space and beautifyConfig.
        filterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                thumbAdapter.setSelectedPosition(pos);
                // Positions past the end of the overlay list only show a toast and leave the
                // filter unchanged.
                if(pos < overlayImageNames.length) {
                    if (pos != 0) {
                        overlayConfig = "@blend linearburn " + getResources().getString(R.string.overlayimgpath) + "/" + overlayImageNames[pos] + " 100";
                        filterConfig = overlayConfig + " " + beautifyConfig;
                    } else {
                        overlayConfig = "";
                        filterConfig = beautifyConfig;
                    }
                    cameraView.setFilterWithConfig(filterConfig);
                }else
                {
                    Toast.makeText(instance,"Problem for loading the filter "+pos,Toast.LENGTH_SHORT).show();
                }
            }
        });
        smoothBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            // Updated by onSeeking, so onStopTrackingTouch applies a filter only when the latest
            // change came from the user.
            boolean fromUser;

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekbar) {
                if (fromUser) {
                    if (seekbar.getProgress() != 0) {
                        // Progress is scaled by 0.1: a progress of 5 gives "@beautify face 0.5 900
                        // 900 ".
                        beautifyConfig = "@beautify face " + (double)seekbar.getProgress() * 0.1 + " 900 900 ";
                        filterConfig = overlayConfig + " " + beautifyConfig;
                    } else {
                        // Zero removes beautify, leaving just the overlay.
                        beautifyConfig = "";
                        filterConfig = overlayConfig;
                    }
                    cameraView.setFilterWithConfig(filterConfig);

                }

            }

            @Override
            public void onSeeking(SeekParams seekParams) {
                fromUser = seekParams.fromUser;
            }
        });


    }

    /**
     * Posting through the camera view runs the toast on the UI thread, so callers on other threads
     * can use it.
     */
    public void showMessage(final String text) {
        cameraView.post(new Runnable() {
            @Override
            public void run() {
                MsgUtil.toastMsg(LiveFilterScreen.this, text);
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, hence this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        try {
            setContentView(R.layout.sky_live_filter);
        } catch (RuntimeException e) {
            finish();
        }
        // The LoadingDialog constructor builds the dialog at once and assigns loadingDialog and
        // loadingMessage on this activity.
        loader = new LoadingDialog(this);
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));

        cameraView = findViewById(R.id.myGLSurfaceView);
        cameraView.presetCameraForward(true);
        instance = this;
        cameraView.setPictureSize(2048, 2048, true);
        cameraView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent ev) {
                // Only the first touch-down starts focusing; returning true still consumes every
                // event.
                if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {

                    float pointX = ev.getX();
                    float pointY = ev.getY();

                    // Tap coordinates are normalised to 0..1 of the view before they are passed to
                    // focusAtPoint().
                    float cx = pointX / cameraView.getWidth();
                    // A tap at (540, 960) on a 1080x1920 view focuses at (0.5, 0.5).
                    float cy = pointY / cameraView.getHeight();
                    Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {
                            // If focusing at the tapped point fails, the camera falls back to
                            // continuous-video focus mode.
                            if(!success){
                                cameraView.cameraInstance().setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                            }
                        }
                    };
                    cameraView.focusAtPoint(cx, cy, autoFocusCallback);
                }
                return true;
            }
        });
        initViews();
        // Opens the capture guard only after views and listeners are in place.
        cameraReady = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) instance = null;
    }

    /**
     * Wraps a title-less dialog with a transparent background; it keeps the dialog and its message
     * view in the outer activity's fields rather than its own.
     */
    public class LoadingDialog {
        public LoadingDialog(Context loadingActivity) {
            //show loading view
            loadingDialog = new Dialog(loadingActivity);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setContentView(R.layout.sky_loading_progress);
            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            loadingMessage = loadingDialog.findViewById(R.id.messageDialog);
        }
        /**
         * The parameter shadows the outer loadingMessage field, hence the explicit
         * LiveFilterScreen.this to reach the TextView.
         */
        public void show2(String loadingMessage){
            LiveFilterScreen.this.loadingMessage.setText(loadingMessage);
            loadingDialog.show();
        }
        public void dismiss() {
            loadingDialog.dismiss();
        }
    }


    /**
     * Takes the clicked View and switches on its id, the shape a layout onClick handler needs.
     */
    public void myActions(View v) {
        switch (v.getId()) {
            case R.id.home_button:
                AdActivity.updateAdCounter();
                finish();
                break;

            case R.id.img_switch_camera:

                cameraView.switchCamera();
                break;

            case R.id.fit_button:
                fitFullView = !fitFullView;
                cameraView.setFitFullView(fitFullView);
                break;

            case R.id.button_capture:

                // cameraReady guards against a second capture while one is in flight; it is
                // cleared here and set again when the callback has run.
                if(cameraReady) {
                    cameraReady = false;
                    loader.show2("Taking Picture...");
                    // Passing filterConfig renders the captured picture with the same filter as
                    // the preview.
                    cameraView.takePicture(new CameraRecordGLSurfaceView.TakePictureCallback() {
                        @Override
                        public void takePictureOK(Bitmap bmp) {
                            // A null bitmap dismisses the loader and reopens the guard so the user
                            // can try again.
                            if (bmp == null) {
                                loader.dismiss();
                                cameraReady = true;
                                showMessage("Take picture failed!");
                                return;
                            }
                            // The picture goes to the static currentBitmap and to AppState; the
                            // save screen is started with no extras.
                            currentBitmap = bmp;

                            setCapturedBitmap(currentBitmap);

                            appState.setBitmap(currentBitmap);
                            try {
                                Thread.sleep(1500L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            loader.dismiss();
                            cameraReady = true;
                            Intent intent = new Intent(LiveFilterScreen.this,Save_Screen.class);
                            startActivity(intent);
                            AdActivity.showInterstitialAd(LiveFilterScreen.this);
                            // Finishing after the launch means back does not return to this camera
                            // screen, and onPause stops the camera.
                            finish();

                        }
                    }, null, filterConfig, 1.0f, true);
                }else
                {
                    showMessage("Not ready to take picture!");
                }
                break;

            // Opens the system picker for any image type; the result returns through
            // onActivityResult with request code 24.
            case R.id.button_adjust: {

                AdActivity.updateAdCounter();

                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                photoPickerIntent.setType("image/*");
                // setAction replaces the ACTION_PICK given to the constructor, so the intent sent
                // is ACTION_GET_CONTENT.
                photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(photoPickerIntent, 24);
            }
                break;


            // Toggles the filter strip, closes the adjust panel and hides the bottom bar in either
            // case.
            case R.id.button_filter: {
                toggleFilterLayout(filterLayoutVisible);
                toggleAdjustLayout(false);
                bottomLayout.setVisibility(View.GONE);
            }
                break;
            // Both close buttons hide both panels and slide the bottom bar back in.
            case R.id.close_filter: {
                toggleAdjustLayout(false);
                toggleFilterLayout(false);
                bottomLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_horizontal_in));
                bottomLayout.setVisibility(View.VISIBLE);
            }
                break;
            case R.id.close_adjust: {
                toggleAdjustLayout(false);
                toggleFilterLayout(false);
                bottomLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_horizontal_in));
                bottomLayout.setVisibility(View.VISIBLE);
            }
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The GL view resumes after the activity; onPause undoes this in the reverse direction.
        cameraView.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 24) {
            Toast toast = null;
            if (resultCode != RESULT_OK) {
                toast = Toast.makeText(this, "Cannot retrieve image!", Toast.LENGTH_SHORT);
            } else {
                if (data != null) {
                    Uri resultUri = data.getData();
                    if (resultUri != null) {
                        Intent intent = new Intent(LiveFilterScreen.this,CropScreen.class);
                        intent.putExtra("imageuri", resultUri.toString());
                        startActivity(intent);

                    } else {

                        toast = Toast.makeText(this, R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT);
                    }
                } else {
                    toast = Toast.makeText(this, "Unsupported Image Format! Please try again", Toast.LENGTH_SHORT);
                }
            }
            if (toast != null)
                toast.show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The shared camera singleton is stopped before the view is released and paused, each time
        // this screen leaves the foreground.
        CameraInstance.getInstance().stopCamera();
        cameraView.release(null);
        cameraView.onPause();
    }
}
