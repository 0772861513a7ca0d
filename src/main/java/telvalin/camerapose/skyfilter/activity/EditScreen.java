/*
 * Runs a photo editor over one bitmap taken from BaseScreen.getSavedBitmap and kept in the static
 * sourceBitmap. Toolbar taps open bottom panels through highlightTool and switchPanel. Panel
 * options and list picks either add sticker and text views to a layer over the image, or change
 * index and level fields and start ApplyEffectTask. That task loads the chosen assets and calls
 * composeImage to blend light, overlay, filter group and frame over the smoothed or base image.
 * The shared editMode (0 no panel, 1 panel, 2 sub-panel) decides what back closes, and done saves
 * the image container through SaveImageTask.
 */
package telvalin.camerapose.skyfilter.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import ui.adapters.FontListAdapter;
import ui.adapters.FxItemAdapter;
import ui.adapters.StickerAdapter;
import clipart.ClipArtConfig;
import clipart.entity.ClipArtEntity;
import clipart.entity.TextArtEntity;
import telvalin.camerapose.CommonData.Save_Screen;
import telvalin.camerapose.R;
import telvalin.camerapose.btoka.AdActivity;
import telvalin.camerapose.skyfilter.customlibs.HorizontalListView;
import telvalin.camerapose.skyfilter.customview.ClipArtView;
import telvalin.camerapose.skyfilter.customview.TextArtView;
import colorpicker.ColorPickerClickListener;
import colorpicker.ColorPickerDialogBuilder;
import colorwheel.ColorPickerView;
import app.filters.FilterConfigLoader;
import appdata.AppState;
import touch.MoveGestureListener;

import com.amnix.skinsmoothness.AmniXSkinSmooth;
import com.edmodo.cropper.CropImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.util.ArrayList;
import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBilateralFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOpacityFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;

/**
 * Activity that holds all editor state in instance fields shared by the listeners, the inner
 * AsyncTasks and the layout helpers. The view references are filled in bindViews, so they stay
 * null until onCreate has called it.
 */
public class EditScreen extends BaseScreen {
    /**
     * Static, so it outlives this activity and is shared by every instance. bindViews sets it from
     * BaseScreen.getSavedBitmap, and ApplyEffectTask refills it from there when it is null. Loaded
     * assets, the oval mask and the framed canvas are all sized to its width and height.
     */
    public static Bitmap sourceBitmap;
    private static Paint dimPaintDark;
    private static Paint dimPaintLight;
    /**
     * Toolbar row currently highlighted, or null when no panel is open. Each row click compares
     * against it to decide between opening that row's panel and closing it again.
     */
    View activeTool;
    String[] backgroundFiles;
    /**
     * Starts as sourceBitmap in bindViews and is reset to it when showFilteredBitmap is given
     * null. ApplyEffectTask uses it as the composition input when no smoothed bitmap exists, and
     * composeImage sizes the framed canvas from it.
     */
    Bitmap baseBitmap;
    String[] cropFiles;
    /**
     * Ratio of displayed width to sourceBitmap width, used to turn on-screen lengths into bitmap
     * pixels. With a 1080 px wide view over a 2160 px wide bitmap it is 0.5, so a touch at x = 540
     * maps to bitmap x = 1080.
     */
    float displayScale;
    FontListAdapter fontAdapter;
    String[] fontFiles;
    Bitmap blurredOvalBitmap;
    String[] fxFiles;
    /**
     * Filter group built from the config file picked in the fx list, or null once the first fx
     * entry is chosen. composeImage appends it after the light and overlay blends.
     */
    GPUImageFilterGroup activeFilter;
    String[] frameFiles;
    int frameIndex;
    Bitmap frameBitmap;
    /**
     * Mutable ARGB_8888 copy of sourceBitmap handed to the skin smoother, so each smoothing pass
     * starts from the unsmoothed source and strengths do not stack.
     */
    Bitmap smoothSourceBitmap;
    /**
     * Output of the last smoothing pass, or null before any pass. When set, composeImage renders
     * from it instead of its source argument, so smoothing stays underneath every later effect.
     */
    public Bitmap smoothedBitmap;
    /**
     * Last result of composeImage, before the oval layer is added. The oval, insta, original and
     * rectangle options read it in preference to sourceBitmap so they keep the current effects.
     */
    Bitmap filteredBitmap;
    /**
     * Light texture for the screen blend, scaled to the source size and alpha-adjusted in
     * ApplyEffectTask; null means no light layer.
     */
    Bitmap lightBitmap;
    String[] lightFiles;
    /**
     * Overlay texture for the overlay blend, prepared the same way as the light layer; null means
     * no overlay.
     */
    Bitmap overlayBitmap;
    String[] overlayFiles;
    /**
     * Option sub-panel last opened from the text panel, or null. The text options compare against
     * it, so a second tap on the option that is already open does nothing.
     */
    View selectedSubView;
    FxItemAdapter lightAdapter;
    FxItemAdapter overlayAdapter;
    HorizontalListView overlayList;
    /**
     * Position picked in the overlay list; 0 is the first entry and makes ApplyEffectTask skip
     * loading an overlay.
     */
    int overlayIndex;
    /**
     * Position picked in the light list; 0 is the first entry and makes ApplyEffectTask skip
     * loading. The texture row restores this highlight in the adapter when it opens.
     */
    int lightIndex;
    /**
     * Set by both layout helpers from their squareMode argument; true means the container was
     * sized as a square of the main layout's width.
     */
    boolean fullSizeMode;
    /**
     * Height of the fitted image area in pixels, paired with imageWidth. The layout helpers
     * recompute both and pass them to ClipArtConfig.create, so sticker placement matches the
     * displayed image.
     */
    int canvasHeight;
    int imageWidth;
    TextArtView activeTextView;
    /**
     * One of "original", "insta" or "rect", set by the ratio options. Only "rect" changes
     * behaviour here: showFilteredBitmap then draws into moveImage instead of gestureView.
     */
    String ratioMode = "original";
    int[] screenSize = new int[2];
    /**
     * Strength handed to the smoother; applySmoothStrength sets it from the seek bar progress
     * before each pass.
     */
    float smoothStrength = 1.0f;
    /**
     * Supplies the id of each added sticker or text view. It is incremented before use, so the
     * first view gets id 1, and ids are not handed out again after a view is removed.
     */
    int viewIdCounter;
    FxItemAdapter stickerAdapter;
    String[] lookupFiles;
    /**
     * Holds the last filter given to a GPUImage render by applyLightLevel, applyBlur or
     * composeImage.
     */
    GPUImageFilter filterChain;
    String[] filterConfigFiles;
    String[] toolFiles;
    Bitmap rectBitmap;
    String[] sticker1Files;
    String[] sticker2Files;
    String[] sticker3Files;
    String[] sticker4Files;
    String[] sticker5Files;
    String[] sticker6Files;
    String[] sticker7Files;
    String[] sticker8Files;
    String[] sticker9Files;
    StickerAdapter stickerCategoryAdapter;
    String[] stickerCategories;
    String[] textureFiles;
    String[] textureMenuFiles;
    RelativeLayout blurCircleRow;
    Bitmap ovalMaskBitmap;
    RelativeLayout blurRectRow;
    LinearLayout blurOvalLayout;
    ImageView gestureView;
    ImageView moveImage;
    ImageView originalGestureView;
    FxItemAdapter effectAdapter;
    LinearLayout fxLayout;
    int filterIndex;
    RelativeLayout instagramRow;
    LinearLayout instaRatioButton;
    LinearLayout frameLayout;
    ProgressDialog progressDialog;
    LinearLayout ratioLayout;
    LinearLayout lightLayout;
    LinearLayout rectRatioButton;
    LinearLayout ovalResetButton;
    LinearLayout ovalLargeButton;
    LinearLayout ovalMediumButton;
    LinearLayout ovalSmallButton;
    LinearLayout ovalXsButton;
    LinearLayout smoothLayout;
    LinearLayout opacitySeekContainer;
    LinearLayout overlaySeekContainer;
    LinearLayout originalRatioButton;
    LinearLayout stickersLayout;
    LinearLayout textAlignButton;
    /**
     * Sub-panel shown by the last fade-in. switchPanel, onBackPressed and the image touch handler
     * fade it out.
     */
    View currentSubView;
    /**
     * Panel currently slid up from the bottom, or null; switchPanel slides it down before showing
     * the next one.
     */
    View currentPanel;
    View smoothSubView;
    LinearLayout overlayLayout;
    RelativeLayout stickersRow;
    LinearLayout textBgColorButton;
    ImageView textBgColorIcon;
    TextView textBgColorLabel;
    LinearLayout textColorButton;
    ImageView textColorIcon;
    TextView textColorLabel;
    LinearLayout textLayout;
    RelativeLayout textRow;
    ImageView textAlignIcon;
    TextView textAlignLabel;
    ImageView addTextIcon;
    LinearLayout textColorLayout;
    ImageView ovalXsIcon;
    TextView addTextLabel;
    TextView titleLabel;
    ImageView ovalSmallIcon;
    ImageView ovalMediumIcon;
    ImageView ovalLargeIcon;
    TextView ovalXsLabel;
    ImageView ovalResetIcon;
    TextView ovalSmallLabel;
    TextView ovalMediumLabel;
    TextView ovalLargeLabel;
    TextView ovalResetLabel;
    ImageView backIcon;
    ImageView closeIcon;
    ImageView doneIcon;
    ImageView originalImageView;
    ImageView backgroundIcon;
    HorizontalListView fxList;
    HorizontalListView fontList;
    HorizontalListView stickerCategoryList;
    HorizontalListView lightList;
    LinearLayout textBgColorLayout;
    LinearLayout alignRightButton;
    LinearLayout alignLeftButton;
    LinearLayout alignCenterButton;
    RelativeLayout overlaysRow;
    LinearLayout alignmentLayout;
    LinearLayout addTextButton;
    LinearLayout filterSeekLayout;
    LinearLayout bottomLayout;
    /**
     * Light level from the opacity seek bar, 0 to 6. ApplyEffectTask maps it to an alpha for the
     * light texture, and 0 leaves the texture as loaded.
     */
    int lightLevel;
    IndicatorSeekBar smoothSeekBar;
    IndicatorSeekBar opacitySeekBar;
    IndicatorSeekBar overlaySeekBar;
    /**
     * True while the latest seek change came from the user. The three seek bars share it, and
     * their stop-tracking handlers act only when it is set, so programmatic progress changes start
     * no rendering.
     */
    boolean seekUpdating;
    RelativeLayout fxRow;
    RelativeLayout smoothRow;
    RelativeLayout textureRow;
    RelativeLayout mainLayout;
    RelativeLayout resizeLayout;
    RelativeLayout stickerLayer;
    GridView stickerGrid;
    ClipArtConfig clipArtConfig;
    /**
     * Id of the selected text view, or -1 for none. The sticker category list also stores the
     * loaded category index (0 to 8) here. clearSelections and opening the stickers row reset it
     * to -1, which makes the next category tap load its files.
     */
    int selectedViewId;
    Toast toast;
    /**
     * Overlay strength from the overlay seek bar, 0 to 6, mapped to alpha the same way as
     * lightLevel. Picking a new overlay keeps the previous strength.
     */
    int overlayStrength;
    // Blocks repeated clicks for one second after a click is handled.
    boolean clickLocked;
    /**
     * 0 means no panel is open, 1 a bottom panel, 2 a sub-panel over it. switchPanel sets it to
     * its mode argument, alphaAnimation sets 2 and alphaAnimationReverse sets 1, and onBackPressed
     * branches on it.
     */
    int editMode;
    public AmniXSkinSmooth skinSmoother;
    /**
     * True after an oval size is chosen; while it is true, a touch on gestureView recentres the
     * sharp disc. Opening any toolbar row or choosing reset sets it false.
     */
    public Boolean cropMode;
    /**
     * The chained assignment sets both cropMode and ovalApplied to false at construction. When
     * ovalApplied is true, ApplyEffectTask rebuilds the oval mask after each composition and shows
     * it instead of filteredBitmap.
     */
    public Boolean ovalApplied = cropMode = Boolean.FALSE;
    /**
     * Radius of the sharp disc in bitmap pixels. The size options divide a screen-pixel radius by
     * displayScale, and reset sets it to 0.
     */
    public float ovalRadius = 100.0f;
    /**
     * Last touch position on gestureView in view pixels. buildOvalBitmap divides it by
     * displayScale and verticalScale to place the disc in bitmap pixels.
     */
    int touchX;
    int touchY = 0;
    /**
     * Ratio of gestureView height to sourceBitmap height, recomputed on each option click; the
     * vertical counterpart of displayScale.
     */
    float verticalScale;
    /**
     * Handles taps on the bottom toolbar rows. Every branch leaves oval editing, clears sticker
     * and text selection and hides the seek bars, then toggles. Tapping the active row closes its
     * panel and restores the editor title; any other row is highlighted and its panel slides up
     * with editMode 1.
     */
    View.OnClickListener toolClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // One false value reused for every cropMode reset in this handler.
            Boolean bool = Boolean.FALSE;
            if (!EditScreen.this.clickLocked) {
                EditScreen.this.clickLocked = true;
                // The handler is created on the UI thread, so the release runs there 1000 ms
                // later. Taps within that second fail the outer check and are dropped.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EditScreen.this.clickLocked = false;
                    }
                }, 1000L);
                int id = view.getId();
                // The blur oval row is handled in the final else branch; the other ids go through
                // the two nested switches.
                if (id != R.id.rl_blur_circle) {
                    switch (id) {
                        case R.id.rl_fx:
                            EditScreen.this.cropMode = bool;
                            EditScreen.this.clearSelections();
                            EditScreen.this.opacitySeekContainer.setVisibility(View.INVISIBLE);
                            EditScreen.this.overlaySeekContainer.setVisibility(View.INVISIBLE);
                            if (EditScreen.this.activeTool != EditScreen.this.fxRow) {
                                EditScreen.this.showTitle(EditScreen.this.getString(R.string.fx), true);
                                // Recomputes imageWidth and canvasHeight from the base image
                                // before the fx panel opens.
                                EditScreen.this.fitLayoutToBitmap(EditScreen.this.baseBitmap);
                                EditScreen.this.highlightTool(EditScreen.this.fxRow, EditScreen.this.activeTool);
                                EditScreen.this.switchPanel(EditScreen.this.fxLayout, EditScreen.this.currentPanel, 1);
                                return;
                            }
                            EditScreen.this.showTitle(EditScreen.this.getString(R.string.editor), false);
                            EditScreen.this.highlightTool(null, EditScreen.this.activeTool);
                            EditScreen.this.switchPanel(null, EditScreen.this.currentPanel, 0);
                            return;
                        case R.id.rl_instagram:
                            EditScreen.this.cropMode = bool;
                            EditScreen.this.clearSelections();
                            EditScreen.this.opacitySeekContainer.setVisibility(View.INVISIBLE);
                            EditScreen.this.overlaySeekContainer.setVisibility(View.INVISIBLE);
                            // Renders a Gaussian blur (radius 5) of the source and puts it in the
                            // background icon. This runs on every tap of this row, including the
                            // tap that closes the panel.
                            GPUImage gpuImage = new GPUImage(EditScreen.this);
                            gpuImage.setImage(EditScreen.sourceBitmap);
                            gpuImage.setFilter(new GPUImageGaussianBlurFilter(5.0f));
                            gpuImage.requestRender();
                            EditScreen.this.backgroundIcon.setImageBitmap(gpuImage.getBitmapWithFilterApplied());
                            // Opens the ratio panel and clears selectedSubView; a second tap on
                            // the open row closes the panel instead.
                            if (EditScreen.this.activeTool != EditScreen.this.instagramRow) {
                                EditScreen.this.showTitle(EditScreen.this.getString(R.string.instagram), false);
                                EditScreen.this.selectedSubView = null;
                                EditScreen.this.highlightTool(EditScreen.this.instagramRow, EditScreen.this.activeTool);
                                EditScreen.this.switchPanel(EditScreen.this.ratioLayout, EditScreen.this.currentPanel, 1);
                                return;
                            }
                            EditScreen.this.showTitle(EditScreen.this.getString(R.string.editor), false);
                            EditScreen.this.highlightTool(null, EditScreen.this.activeTool);
                            EditScreen.this.switchPanel(null, EditScreen.this.currentPanel, 0);
                            return;
                        case R.id.rl_overlays:
                            EditScreen.this.cropMode = bool;
                            EditScreen.this.clearSelections();
                            // The adapter is null until LoadAssetsTask finishes, so the highlight
                            // is restored only once the lists exist.
                            if (EditScreen.this.overlayAdapter != null) {
                                EditScreen.this.overlayAdapter.setSelectedPosition(EditScreen.this.overlayIndex);
                            }
                            // Arms a second one-second release. Both runnables only clear the
                            // flag, so the lock ends when the first of them fires.
                            EditScreen.this.clickLocked = true;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    EditScreen.this.clickLocked = false;
                                }
                            }, 1000L);
                            // Setting mode 2 first makes switchPanel fade out any open sub-panel
                            // before it switches panels; switchPanel then replaces the mode with 1
                            // or 0.
                            EditScreen.this.editMode = 2;
                            EditScreen.this.showTitle(EditScreen.this.getString(R.string.overlays), false);
                            if (EditScreen.this.activeTool != EditScreen.this.overlaysRow) {
                                EditScreen.this.highlightTool(EditScreen.this.overlaysRow, EditScreen.this.activeTool);
                                EditScreen.this.switchPanel(EditScreen.this.overlayLayout, EditScreen.this.currentPanel, 1);
                            } else {
                                EditScreen.this.highlightTool(null, EditScreen.this.activeTool);
                                EditScreen.this.switchPanel(null, EditScreen.this.currentPanel, 0);
                            }
                            // GONE rather than INVISIBLE takes the seek rows out of the layout
                            // while this panel is in use.
                            EditScreen.this.opacitySeekContainer.setVisibility(View.GONE);
                            EditScreen.this.overlaySeekContainer.setVisibility(View.GONE);
                            return;
                        default:
                            switch (id) {
                                case R.id.rl_smooth:
                                    EditScreen.this.cropMode = bool;
                                    EditScreen.this.clearSelections();
                                    EditScreen.this.opacitySeekContainer.setVisibility(View.INVISIBLE);
                                    EditScreen.this.overlaySeekContainer.setVisibility(View.INVISIBLE);
                                    if (EditScreen.this.activeTool != EditScreen.this.smoothRow) {
                                        // Hides the smoothing sub-view before the smooth panel
                                        // opens, when that view has been assigned.
                                        View view2 = EditScreen.this.smoothSubView;
                                        if (view2 != null) {
                                            view2.setVisibility(View.GONE);
                                        }
                                        EditScreen.this.showTitle("Smooth", false);
                                        EditScreen.this.highlightTool(EditScreen.this.smoothRow, EditScreen.this.activeTool);
                                        EditScreen.this.switchPanel(EditScreen.this.smoothLayout, EditScreen.this.currentPanel, 1);
                                        return;
                                    }
                                    EditScreen.this.showTitle("Editor", false);
                                    EditScreen.this.highlightTool(null, EditScreen.this.activeTool);
                                    EditScreen.this.switchPanel(null, EditScreen.this.currentPanel, 0);
                                    return;
                                case R.id.rl_stickers:
                                    EditScreen.this.cropMode = bool;
                                    EditScreen.this.clearSelections();
                                    EditScreen.this.opacitySeekContainer.setVisibility(View.INVISIBLE);
                                    EditScreen.this.overlaySeekContainer.setVisibility(View.INVISIBLE);
                                    if (EditScreen.this.activeTool != EditScreen.this.stickersRow) {
                                        // Resetting to -1 means the first category tapped differs
                                        // from the stored value, so its sticker files are loaded.
                                        EditScreen.this.selectedViewId = -1;
                                        EditScreen.this.showTitle(EditScreen.this.getString(R.string.stickers), false);
                                        EditScreen.this.highlightTool(EditScreen.this.stickersRow, EditScreen.this.activeTool);
                                        EditScreen.this.switchPanel(EditScreen.this.stickersLayout, EditScreen.this.currentPanel, 1);
                                        return;
                                    }
                                    EditScreen.this.showTitle(EditScreen.this.getString(R.string.editor), false);
                                    EditScreen.this.highlightTool(null, EditScreen.this.activeTool);
                                    // This close passes mode 1 where the other rows pass 0.
                                    // editMode therefore stays 1, and the next back press runs the
                                    // panel-closing branch instead of the discard dialog.
                                    EditScreen.this.switchPanel(null, EditScreen.this.currentPanel, 1);
                                    return;
                                case R.id.rl_text:
                                    EditScreen.this.cropMode = bool;
                                    // The selection is read before clearSelections drops it.
                                    View selected = EditScreen.this.findViewById(EditScreen.this.selectedViewId);
                                    EditScreen.this.clearSelections();
                                    EditScreen.this.opacitySeekContainer.setVisibility(View.INVISIBLE);
                                    EditScreen.this.overlaySeekContainer.setVisibility(View.INVISIBLE);
                                    if (EditScreen.this.activeTool != EditScreen.this.textRow) {
                                        // Opening the row with a text view selected resets its
                                        // font to the first font. With none selected, a new text
                                        // item is added in the first font. If fontFiles is still
                                        // null because asset listing has not finished, neither
                                        // happens.
                                        if ((selected instanceof TextArtView) && EditScreen.this.fontFiles != null) {
                                            ((TextArtView) selected).setFontFromAssets(EditScreen.this.fontFiles[0]);
                                        } else if (EditScreen.this.fontFiles != null) {
                                            EditScreen.this.addTextArt(new TextArtEntity(EditScreen.this.fontFiles[0]));
                                        }
                                        // Clearing selectedSubView lets the first text option tap
                                        // open its sub-panel.
                                        EditScreen.this.showTitle(EditScreen.this.getString(R.string.text), false);
                                        EditScreen.this.selectedSubView = null;
                                        EditScreen.this.resetTextIcons();
                                        EditScreen.this.highlightTool(EditScreen.this.textRow, EditScreen.this.activeTool);
                                        EditScreen.this.switchPanel(EditScreen.this.textLayout, EditScreen.this.currentPanel, 1);
                                        return;
                                    }
                                    EditScreen.this.showTitle(EditScreen.this.getString(R.string.editor), false);
                                    EditScreen.this.highlightTool(null, EditScreen.this.activeTool);
                                    EditScreen.this.switchPanel(null, EditScreen.this.currentPanel, 0);
                                    return;
                                case R.id.rl_texture:
                                    EditScreen.this.cropMode = bool;
                                    EditScreen.this.clearSelections();
                                    // Restores the adapter highlight to the current light pick
                                    // when the texture row opens, once the adapter exists.
                                    if (EditScreen.this.lightAdapter != null) {
                                        EditScreen.this.lightAdapter.setSelectedPosition(EditScreen.this.lightIndex);
                                    }
                                    EditScreen.this.clickLocked = true;
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            EditScreen.this.clickLocked = false;
                                        }
                                    }, 1000L);
                                    EditScreen.this.editMode = 2;
                                    EditScreen.this.showTitle(EditScreen.this.getString(R.string.texture), false);
                                    if (EditScreen.this.activeTool != EditScreen.this.textureRow) {
                                        EditScreen.this.highlightTool(EditScreen.this.textureRow, EditScreen.this.activeTool);
                                        EditScreen.this.switchPanel(EditScreen.this.lightLayout, EditScreen.this.currentPanel, 1);
                                    } else {
                                        EditScreen.this.highlightTool(null, EditScreen.this.activeTool);
                                        EditScreen.this.switchPanel(null, EditScreen.this.currentPanel, 0);
                                    }
                                    EditScreen.this.opacitySeekContainer.setVisibility(View.GONE);
                                    EditScreen.this.overlaySeekContainer.setVisibility(View.GONE);
                                    return;
                                default:
                                    return;
                            }
                    }
                } else {
                    // Sets displayScale from the full screen width. optionClickListener later
                    // replaces it with the gestureView width ratio. A 1080 px wide screen over a
                    // 4000 px wide bitmap gives 0.27.
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    EditScreen.this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    EditScreen.this.displayScale = (float) displayMetrics.widthPixels / EditScreen.sourceBitmap.getWidth();
                    EditScreen.this.cropMode = bool;
                    EditScreen.this.clearSelections();
                    EditScreen.this.opacitySeekContainer.setVisibility(View.INVISIBLE);
                    EditScreen.this.overlaySeekContainer.setVisibility(View.INVISIBLE);
                    if (EditScreen.this.activeTool != EditScreen.this.blurCircleRow) {
                        EditScreen.this.showTitle(EditScreen.this.getString(R.string.blur_oval), false);
                        EditScreen.this.selectedSubView = null;
                        EditScreen.this.highlightTool(EditScreen.this.blurCircleRow, EditScreen.this.activeTool);
                        EditScreen.this.switchPanel(EditScreen.this.blurOvalLayout, EditScreen.this.currentPanel, 1);
                        return;
                    }
                    EditScreen.this.showTitle(EditScreen.this.getString(R.string.editor), false);
                    EditScreen.this.highlightTool(null, EditScreen.this.activeTool);
                    EditScreen.this.switchPanel(null, EditScreen.this.currentPanel, 0);
                }
            }
        }
    };
    /**
     * Handles options inside the open panels: the text tools, the oval sizes and the ratio
     * buttons. The view-to-bitmap scales are refreshed on every call, even when the one-second
     * lock then drops the tap.
     */
    View.OnClickListener optionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            EditScreen.this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            float height = EditScreen.this.gestureView.getHeight();
            // For a gestureView of 1080 × 1440 over a 2160 × 2880 bitmap, displayScale and
            // verticalScale are both 0.5.
            EditScreen.this.displayScale = (float) EditScreen.this.gestureView.getWidth() / EditScreen.sourceBitmap.getWidth();
            EditScreen.this.verticalScale = height / EditScreen.sourceBitmap.getHeight();
            if (!EditScreen.this.clickLocked) {
                EditScreen.this.clickLocked = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EditScreen.this.clickLocked = false;
                    }
                }, 1000L);
                View visibleOptionPanel = EditScreen.this.getVisibleOptionPanel();
                int id = view.getId();
                // Mode 2 is the default for the text options; the oval and ratio options set it
                // back to 1 before returning.
                EditScreen.this.editMode = 2;
                switch (id) {
                    // Opens the font list as the text sub-panel, fading out whichever option panel
                    // getVisibleOptionPanel found, and tints the add-text icon and label with the
                    // theme colour.
                    case R.id.ll_addtext:
                        if (EditScreen.this.selectedSubView != EditScreen.this.fontList) {
                            EditScreen.this.resetTextIcons();
                            EditScreen.this.alphaAnimationReverse(visibleOptionPanel);
                            EditScreen.this.selectedSubView = EditScreen.this.fontList;
                            EditScreen.this.addTextIcon.setImageResource(R.drawable.ic_format_color_text_black_24dp);
                            EditScreen.this.addTextIcon.setColorFilter(ContextCompat.getColor(EditScreen.this, R.color.colorTheme));
                            EditScreen.this.addTextLabel.setTextColor(ContextCompat.getColor(EditScreen.this, R.color.colorTheme));
                            EditScreen.this.alphaAnimation(EditScreen.this.fontList);
                            EditScreen.this.currentSubView = EditScreen.this.fontList;
                            return;
                        }
                        return;
                    case R.id.ll_aligncenter:
                        // Gravity 17 is Gravity.CENTER. Nothing happens when the selected id does
                        // not belong to a text view.
                        if (EditScreen.this.findViewById(EditScreen.this.selectedViewId) instanceof TextArtView) {
                            ((TextArtView) EditScreen.this.findViewById(EditScreen.this.selectedViewId)).setTextGravity(17);
                            return;
                        }
                        return;
                    case R.id.ll_alignleft:
                        // Gravity 19 is CENTER_VERTICAL combined with LEFT.
                        if (EditScreen.this.findViewById(EditScreen.this.selectedViewId) instanceof TextArtView) {
                            ((TextArtView) EditScreen.this.findViewById(EditScreen.this.selectedViewId)).setTextGravity(19);
                            return;
                        }
                        return;
                    case R.id.ll_alignright:
                        // Gravity 21 is CENTER_VERTICAL combined with RIGHT.
                        if (EditScreen.this.findViewById(EditScreen.this.selectedViewId) instanceof TextArtView) {
                            ((TextArtView) EditScreen.this.findViewById(EditScreen.this.selectedViewId)).setTextGravity(21);
                            return;
                        }
                        return;
                    // Choosing a size only sets the radius and enables touch placement. The sharp
                    // disc is drawn on the next touch on gestureView, through updateOvalMask.
                    case R.id.ll_oval_l:
                        EditScreen.this.cropMode = true;
                        EditScreen.this.ovalApplied = true;
                        EditScreen.this.resetOvalIcons();
                        EditScreen.this.ovalLargeIcon.setColorFilter(ContextCompat.getColor(EditScreen.this, R.color.colorTheme));
                        EditScreen.this.ovalLargeLabel.setTextColor(ContextCompat.getColor(EditScreen.this, R.color.colorTheme));
                        // Converts a 340 px on-screen radius into bitmap pixels: with displayScale
                        // 0.5 the radius becomes 680. The other sizes convert 260, 180 and 100 px
                        // the same way.
                        EditScreen.this.ovalRadius = 340 / EditScreen.this.displayScale;
                        EditScreen.this.editMode = 1;
                        return;
                    case R.id.ll_oval_m:
                        EditScreen.this.cropMode = true;
                        EditScreen.this.ovalApplied = true;
                        EditScreen.this.resetOvalIcons();
                        EditScreen.this.ovalMediumIcon.setColorFilter(ContextCompat.getColor(EditScreen.this, R.color.colorTheme));
                        EditScreen.this.ovalMediumLabel.setTextColor(ContextCompat.getColor(EditScreen.this, R.color.colorTheme));
                        EditScreen.this.ovalRadius = 260 / EditScreen.this.displayScale;
                        EditScreen.this.editMode = 1;
                        return;
                    // Turns the oval off. With ovalApplied false, ApplyEffectTask shows
                    // filteredBitmap again instead of the mask, and touches on the image no longer
                    // redraw the disc.
                    case R.id.ll_oval_reset:
                        Boolean bool = false;
                        EditScreen.this.ovalApplied = bool;
                        EditScreen.this.cropMode = bool;
                        EditScreen.this.resetOvalIcons();
                        EditScreen.this.ovalResetIcon.setColorFilter(ContextCompat.getColor(EditScreen.this, R.color.colorTheme));
                        EditScreen.this.ovalResetLabel.setTextColor(ContextCompat.getColor(EditScreen.this, R.color.colorTheme));
                        EditScreen.this.ovalMaskBitmap = null;
                        EditScreen.this.ovalRadius = 0.0f;
                        new ApplyEffectTask().execute(new Void[0]);
                        EditScreen.this.editMode = 1;
                        return;
                    case R.id.ll_oval_s:
                        EditScreen.this.cropMode = true;
                        EditScreen.this.ovalApplied = true;
                        EditScreen.this.resetOvalIcons();
                        EditScreen.this.ovalSmallIcon.setColorFilter(ContextCompat.getColor(EditScreen.this, R.color.colorTheme));
                        EditScreen.this.ovalSmallLabel.setTextColor(ContextCompat.getColor(EditScreen.this, R.color.colorTheme));
                        EditScreen.this.ovalRadius = 180 / EditScreen.this.displayScale;
                        EditScreen.this.editMode = 1;
                        return;
                    case R.id.ll_oval_xs:
                        EditScreen.this.cropMode = true;
                        EditScreen.this.ovalApplied = true;
                        EditScreen.this.resetOvalIcons();
                        EditScreen.this.ovalXsIcon.setColorFilter(ContextCompat.getColor(EditScreen.this, R.color.colorTheme));
                        EditScreen.this.ovalXsLabel.setTextColor(ContextCompat.getColor(EditScreen.this, R.color.colorTheme));
                        EditScreen.this.ovalRadius = 100 / EditScreen.this.displayScale;
                        EditScreen.this.editMode = 1;
                        return;
                    // Square layout sized to the main layout's width. It shows the current
                    // composition, or the source when nothing has been composed yet.
                    case R.id.ll_ratio_insta:
                        EditScreen.this.ratioMode = "insta";
                        EditScreen.this.moveImage.setVisibility(View.INVISIBLE);
                        Bitmap bitmap = EditScreen.this.filteredBitmap;
                        if (bitmap == null) {
                            bitmap = EditScreen.sourceBitmap;
                        }
                        EditScreen.this.applyRatioLayout(bitmap, true, false);
                        EditScreen.this.editMode = 1;
                        return;
                    // Fits the image to its own aspect ratio. Unlike the insta option, this leaves
                    // moveImage visibility as it is.
                    case R.id.ll_ratio_original:
                        EditScreen.this.ratioMode = "original";
                        Bitmap bitmap2 = EditScreen.this.filteredBitmap;
                        if (bitmap2 == null) {
                            bitmap2 = EditScreen.sourceBitmap;
                        }
                        EditScreen.this.applyRatioLayout(bitmap2, false, false);
                        EditScreen.this.editMode = 1;
                        return;
                    // Rectangle mode runs an AsyncTask whose background step is empty, so its work
                    // splits in two. onPreExecute runs inside execute() and resizes the container;
                    // onPostExecute runs afterwards on the UI thread and builds the mask.
                    case R.id.ll_ratio_rectangle:
                        EditScreen.this.ratioMode = "rect";
                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            public Void doInBackground(Void... voidArr) {
                                return null;
                            }

                            @Override
                            public void onPostExecute(Void result) {
                                super.onPostExecute(result);
                                // The mask is a blurred copy of the source with a clear, outlined
                                // window. It is drawn into a new source-sized ovalMaskBitmap, the
                                // current image goes to moveImage, and the mask is shown in
                                // gestureView.
                                EditScreen.this.rectBitmap = EditScreen.this.createRectMask(EditScreen.this.mainLayout.getWidth() / 3, EditScreen.this.mainLayout.getHeight() / 3);
                                EditScreen.this.ovalMaskBitmap = Bitmap.createBitmap(EditScreen.sourceBitmap.getWidth(), EditScreen.sourceBitmap.getHeight(), Bitmap.Config.ARGB_4444);
                                new Canvas(EditScreen.this.ovalMaskBitmap).drawBitmap(EditScreen.this.rectBitmap, 0.0f, 0.0f, (Paint) null);
                                EditScreen.this.moveImage.setVisibility(View.VISIBLE);
                                Bitmap bitmap3 = EditScreen.this.filteredBitmap;
                                if (bitmap3 == null) {
                                    bitmap3 = EditScreen.sourceBitmap;
                                }
                                EditScreen.this.moveImage.setImageBitmap(bitmap3);
                                Bitmap bitmap4 = EditScreen.this.rectBitmap;
                                if (bitmap4 != null) {
                                    EditScreen.this.gestureView.setImageBitmap(bitmap4);
                                }
                                EditScreen.this.editMode = 1;
                            }

                            @Override
                            public void onPreExecute() {
                                super.onPreExecute();
                                // Both dimensions use the main layout's width, making the
                                // container a centred square.
                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(EditScreen.this.mainLayout.getWidth(), EditScreen.this.mainLayout.getWidth());
                                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                                EditScreen.this.resizeLayout.setLayoutParams(layoutParams);
                                EditScreen.this.resizeLayout.invalidate();
                            }
                        }.execute(new Void[0]);
                        return;
                    // Opens the alignment buttons as a sub-panel only when a text view is
                    // selected; otherwise a toast is shown and nothing opens.
                    case R.id.ll_textalignment:
                        if (EditScreen.this.findViewById(EditScreen.this.selectedViewId) instanceof TextArtView) {
                            View view3 = EditScreen.this.selectedSubView;
                            LinearLayout linearLayout = EditScreen.this.alignmentLayout;
                            if (view3 != linearLayout) {
                                EditScreen.this.resetTextIcons();
                                EditScreen.this.alphaAnimationReverse(visibleOptionPanel);
                                EditScreen.this.textAlignIcon.setImageResource(R.drawable.ic_format_align_center_white_24dp);
                                EditScreen.this.textAlignIcon.setColorFilter(ContextCompat.getColor(EditScreen.this, R.color.colorTheme));
                                EditScreen.this.textAlignLabel.setTextColor(ContextCompat.getColor(EditScreen.this, R.color.colorTheme));
                                EditScreen.this.selectedSubView = EditScreen.this.alignmentLayout;
                                EditScreen.this.alphaAnimation(EditScreen.this.selectedSubView);
                                EditScreen.this.currentSubView = EditScreen.this.alignmentLayout;
                                return;
                            }
                            return;
                        }
                        EditScreen.this.showToast("Text Not Selected.");
                        return;
                    case R.id.ll_textbgcolor:
                        if (EditScreen.this.findViewById(EditScreen.this.selectedViewId) instanceof TextArtView) {
                            View view4 = EditScreen.this.selectedSubView;
                            LinearLayout linearLayout2 = EditScreen.this.textBgColorLayout;
                            if (view4 == linearLayout2) {
                                return;
                            }
                            EditScreen.this.resetTextIcons();
                            EditScreen.this.textBgColorIcon.setColorFilter(ContextCompat.getColor(EditScreen.this, R.color.colorTheme));
                            EditScreen.this.textBgColorLabel.setTextColor(ContextCompat.getColor(EditScreen.this, R.color.colorTheme));
                            // Picker with a flower wheel and density 12. The OK handler looks up
                            // the selected id again, so the colour goes to whichever text view is
                            // selected when OK is pressed, and to none if nothing is selected.
                            ColorPickerDialogBuilder builder = ColorPickerDialogBuilder.with(EditScreen.this);
                            builder.wheelType(ColorPickerView.WheelType.FLOWER);
                            builder.density(12);
                            builder.setPositiveButton("ok", new ColorPickerClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int selectedColor, Integer[] allColors) {
                                    if (EditScreen.this.findViewById(EditScreen.this.selectedViewId) instanceof TextArtView) {
                                        ((TextArtView) EditScreen.this.findViewById(EditScreen.this.selectedViewId)).setTextBackground(selectedColor);
                                    }
                                }
                            });
                            builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                }
                            });
                            builder.build().show();
                            return;
                        }
                        EditScreen.this.showToast("Text Not Selected.");
                        return;
                    case R.id.ll_textcolor:
                        if (EditScreen.this.findViewById(EditScreen.this.selectedViewId) instanceof TextArtView) {
                            View view5 = EditScreen.this.selectedSubView;
                            LinearLayout linearLayout3 = EditScreen.this.textColorLayout;
                            if (view5 == linearLayout3) {
                                return;
                            }
                            EditScreen.this.resetTextIcons();
                            EditScreen.this.textColorIcon.setColorFilter(ContextCompat.getColor(EditScreen.this, R.color.colorTheme));
                            EditScreen.this.textColorLabel.setTextColor(ContextCompat.getColor(EditScreen.this, R.color.colorTheme));
                            // Same picker with the default density; OK sets the text colour of the
                            // view selected at that moment.
                            ColorPickerDialogBuilder colorBuilder = ColorPickerDialogBuilder.with(EditScreen.this);
                            colorBuilder.wheelType(ColorPickerView.WheelType.FLOWER);
                            colorBuilder.setPositiveButton("ok", new ColorPickerClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int selectedColor, Integer[] allColors) {
                                    if (EditScreen.this.findViewById(EditScreen.this.selectedViewId) instanceof TextArtView) {
                                        ((TextArtView) EditScreen.this.findViewById(EditScreen.this.selectedViewId)).setTextColor(selectedColor);
                                    }
                                }
                            });
                            colorBuilder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                }
                            });
                            colorBuilder.build().show();
                            return;
                        }
                        EditScreen.this.showToast(EditScreen.this.getString(R.string.textvalidation));
                        return;
                    default:
                        return;
                }
            }
        }
    };

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Runs one smoothing pass at smoothStrength under a non-cancellable progress dialog, then
     * recomposes. onPreExecute copies the source on the UI thread and the background step drives
     * the smoother. onPostExecute starts ApplyEffectTask, which picks up smoothedBitmap because
     * composeImage prefers it over its input.
     */
    private void applySkinSmoothing() {
        final ProgressDialog show = ProgressDialog.show(this, "Please Wait!", "Doing SOme Work", true, false);
        new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... voidArr) {
                // The smoother is fed, initialised, run, read back and released in this order
                // within one background call.
                EditScreen.this.skinSmoother.storeBitmap(EditScreen.this.smoothSourceBitmap, false);
                EditScreen.this.skinSmoother.initSdk();
                EditScreen.this.skinSmoother.startSkinSmoothness(EditScreen.this.smoothStrength);
                EditScreen.this.smoothedBitmap = EditScreen.this.skinSmoother.getBitmapAndFree();
                EditScreen.this.skinSmoother.unInitSdk();
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);
                if (show.isShowing()) {
                    show.dismiss();
                }
                // A null result leaves the earlier effects in place and only shows a toast.
                if (EditScreen.this.smoothedBitmap != null) {
                    new ApplyEffectTask().execute(new Void[0]);
                } else {
                    Toast.makeText(EditScreen.this, "Unable to Process!", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                EditScreen.this.smoothSourceBitmap = EditScreen.sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
        }.execute(new Void[0]);
    }

    /**
     * Rounds dp times the screen density; 24 dp at density 2.75 gives 66 px.
     */
    public static int dpToPx(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Builds the layer that blurs everything except a disc. The current composition is box-blurred
     * and drawn into an ARGB_4444 bitmap of the same size, then a disc of ovalRadius is cleared at
     * the last touch point. When updateOvalMask draws this over the sharp image, the sharp pixels
     * show through the cleared disc.
     */
    private Bitmap buildOvalBitmap(float x, float y) {
        GPUImage gpuImage = new GPUImage(this);
        Bitmap bitmap = this.filteredBitmap;
        if (bitmap == null) {
            bitmap = sourceBitmap;
        }
        gpuImage.setImage(bitmap);
        gpuImage.setFilter(new GPUImageBoxBlurFilter(1.3f));
        gpuImage.requestRender();
        Bitmap b = gpuImage.getBitmapWithFilterApplied();
        Bitmap createBitmap = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(createBitmap);
        Paint paint = new Paint();
        paint.setAlpha(255);
        Paint paint2 = new Paint();
        paint2.setColor(getResources().getColor(android.R.color.transparent));
        paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawBitmap(b, 0.0f, 0.0f, paint);
        // The two scales turn touch coordinates into bitmap pixels: a touch at (540, 720) with
        // both scales 0.5 clears a disc centred at (1080, 1440). CLEAR mode ignores the paint
        // colour and makes the covered pixels fully transparent.
        canvas.drawCircle(this.touchX / this.displayScale, this.touchY / this.verticalScale, this.ovalRadius, paint2);
        return createBitmap;
    }

    /**
     * Looks up every view, attaches the toolbar and option handlers, takes the source bitmap and
     * starts asset listing, then wires the lists, seek bar and header buttons. onCreate calls it
     * after setContentView and after the image loader is initialised.
     */
    private void bindViews() {
        int i = this.screenSize[0] / 3;
        new ArrayList();
        Button button = (Button) findViewById(R.id.choose_background_color);
        this.mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
        this.resizeLayout = (RelativeLayout) findViewById(R.id.resize_layout);
        this.stickersRow = (RelativeLayout) findViewById(R.id.rl_stickers);
        this.instagramRow = (RelativeLayout) findViewById(R.id.rl_instagram);
        this.moveImage = (ImageView) findViewById(R.id.iv_move_img);
        this.smoothRow = (RelativeLayout) findViewById(R.id.rl_smooth);
        this.fxRow = (RelativeLayout) findViewById(R.id.rl_fx);
        this.textRow = (RelativeLayout) findViewById(R.id.rl_text);
        this.blurCircleRow = (RelativeLayout) findViewById(R.id.rl_blur_circle);
        this.blurRectRow = (RelativeLayout) findViewById(R.id.rl_blur_rectangle);
        this.textureRow = (RelativeLayout) findViewById(R.id.rl_texture);
        this.bottomLayout = (LinearLayout) findViewById(R.id.l_bottom_layout);
        this.overlaysRow = (RelativeLayout) findViewById(R.id.rl_overlays);
        this.stickerLayer = (RelativeLayout) findViewById(R.id.rl_add_sticker);
        this.stickersLayout = (LinearLayout) findViewById(R.id.layout_stickers);
        this.smoothLayout = (LinearLayout) findViewById(R.id.layout_smooth);
        this.frameLayout = (LinearLayout) findViewById(R.id.layout_frame);
        this.fxLayout = (LinearLayout) findViewById(R.id.layout_fx);
        this.overlayLayout = (LinearLayout) findViewById(R.id.layout_overlay);
        this.lightLayout = (LinearLayout) findViewById(R.id.layout_light);
        this.textLayout = (LinearLayout) findViewById(R.id.layout_text);
        this.blurOvalLayout = (LinearLayout) findViewById(R.id.layout_blur_oval);
        LinearLayout filterLayout = (LinearLayout) findViewById(R.id.layout_filter);
        this.ratioLayout = (LinearLayout) findViewById(R.id.layout_ratio);
        this.addTextButton = (LinearLayout) findViewById(R.id.ll_addtext);
        this.textColorButton = (LinearLayout) findViewById(R.id.ll_textcolor);
        this.textBgColorButton = (LinearLayout) findViewById(R.id.ll_textbgcolor);
        this.textAlignButton = (LinearLayout) findViewById(R.id.ll_textalignment);
        this.alignmentLayout = (LinearLayout) findViewById(R.id.ll_alignment_layout);
        this.filterSeekLayout = (LinearLayout) findViewById(R.id.ll_filterseek_layout);
        this.textBgColorLayout = (LinearLayout) findViewById(R.id.layout_textbgcolor);
        this.textColorLayout = (LinearLayout) findViewById(R.id.layout_textcolor);
        this.alignCenterButton = (LinearLayout) findViewById(R.id.ll_aligncenter);
        this.alignLeftButton = (LinearLayout) findViewById(R.id.ll_alignleft);
        this.alignRightButton = (LinearLayout) findViewById(R.id.ll_alignright);
        this.titleLabel = (TextView) findViewById(R.id.tv_title);
        this.addTextLabel = (TextView) findViewById(R.id.tv_addtext);
        this.ovalXsLabel = (TextView) findViewById(R.id.tv_oval_xs);
        this.ovalSmallLabel = (TextView) findViewById(R.id.tv_oval_s);
        this.ovalMediumLabel = (TextView) findViewById(R.id.tv_oval_m);
        this.ovalLargeLabel = (TextView) findViewById(R.id.tv_oval_l);
        this.ovalResetLabel = (TextView) findViewById(R.id.tv_oval_reset);
        this.textColorLabel = (TextView) findViewById(R.id.tv_textcolor);
        this.textBgColorLabel = (TextView) findViewById(R.id.tv_textbgcolor);
        this.textAlignLabel = (TextView) findViewById(R.id.tv_textalignment);
        this.gestureView = (ImageView) findViewById(R.id.iv_gestureView);
        this.originalGestureView = (ImageView) findViewById(R.id.iv_gestureViewOriginal);
        ImageView imageView = (ImageView) findViewById(R.id.iv_gestureViewglobal);
        this.backgroundIcon = (ImageView) findViewById(R.id.iv_set_background);
        this.backIcon = (ImageView) findViewById(R.id.iv_back);
        this.closeIcon = (ImageView) findViewById(R.id.iv_close);
        this.doneIcon = (ImageView) findViewById(R.id.iv_done);
        this.originalImageView = (ImageView) findViewById(R.id.iv_originalImage);
        this.addTextIcon = (ImageView) findViewById(R.id.iv_addtext);
        this.ovalXsIcon = (ImageView) findViewById(R.id.iv_oval_xs);
        this.ovalSmallIcon = (ImageView) findViewById(R.id.iv_oval_s);
        this.ovalMediumIcon = (ImageView) findViewById(R.id.iv_oval_m);
        this.ovalLargeIcon = (ImageView) findViewById(R.id.iv_oval_l);
        this.ovalResetIcon = (ImageView) findViewById(R.id.iv_oval_reset);
        this.ovalResetLabel = (TextView) findViewById(R.id.tv_oval_reset);
        CropImageView cropImageView = (CropImageView) findViewById(R.id.iv_cropview);
        this.textColorIcon = (ImageView) findViewById(R.id.iv_textcolor);
        this.textBgColorIcon = (ImageView) findViewById(R.id.iv_textbgcolor);
        this.textAlignIcon = (ImageView) findViewById(R.id.iv_textalignment);
        this.smoothSeekBar = (IndicatorSeekBar) findViewById(R.id.seekbar_seekbarsmooth);
        this.opacitySeekContainer = (LinearLayout) findViewById(R.id.seekOpacity);
        this.opacitySeekBar = (IndicatorSeekBar) findViewById(R.id.seekbarOpacity);
        this.overlaySeekContainer = (LinearLayout) findViewById(R.id.seekOverlay);
        this.overlaySeekBar = (IndicatorSeekBar) findViewById(R.id.seekbarOverlay);
        this.ovalXsButton = (LinearLayout) findViewById(R.id.ll_oval_xs);
        this.ovalSmallButton = (LinearLayout) findViewById(R.id.ll_oval_s);
        this.ovalMediumButton = (LinearLayout) findViewById(R.id.ll_oval_m);
        this.ovalLargeButton = (LinearLayout) findViewById(R.id.ll_oval_l);
        this.ovalResetButton = (LinearLayout) findViewById(R.id.ll_oval_reset);
        this.originalRatioButton = (LinearLayout) findViewById(R.id.ll_ratio_original);
        this.instaRatioButton = (LinearLayout) findViewById(R.id.ll_ratio_insta);
        this.rectRatioButton = (LinearLayout) findViewById(R.id.ll_ratio_rectangle);
        this.originalRatioButton.setOnClickListener(this.optionClickListener);
        this.instaRatioButton.setOnClickListener(this.optionClickListener);
        this.rectRatioButton.setOnClickListener(this.optionClickListener);
        this.stickersRow.setOnClickListener(this.toolClickListener);
        this.fxRow.setOnClickListener(this.toolClickListener);
        this.textureRow.setOnClickListener(this.toolClickListener);
        this.overlaysRow.setOnClickListener(this.toolClickListener);
        this.smoothRow.setOnClickListener(this.toolClickListener);
        this.textRow.setOnClickListener(this.toolClickListener);
        this.blurCircleRow.setOnClickListener(this.toolClickListener);
        this.instagramRow.setOnClickListener(this.toolClickListener);
        this.blurRectRow.setOnClickListener(this.toolClickListener);
        this.addTextButton.setOnClickListener(this.optionClickListener);
        this.ovalXsButton.setOnClickListener(this.optionClickListener);
        this.ovalResetButton.setOnClickListener(this.optionClickListener);
        this.ovalSmallButton.setOnClickListener(this.optionClickListener);
        this.ovalMediumButton.setOnClickListener(this.optionClickListener);
        this.ovalLargeButton.setOnClickListener(this.optionClickListener);
        this.textColorButton.setOnClickListener(this.optionClickListener);
        this.textBgColorButton.setOnClickListener(this.optionClickListener);
        this.textAlignButton.setOnClickListener(this.optionClickListener);
        this.alignRightButton.setOnClickListener(this.optionClickListener);
        this.alignLeftButton.setOnClickListener(this.optionClickListener);
        this.alignCenterButton.setOnClickListener(this.optionClickListener);
        this.stickerGrid = (GridView) findViewById(R.id.hl_stickers);
        HorizontalListView horizontalListView = (HorizontalListView) findViewById(R.id.hl_bg_color);
        this.fxList = (HorizontalListView) findViewById(R.id.hl_fx);
        this.fontList = (HorizontalListView) findViewById(R.id.hl_font);
        this.stickerCategoryList = (HorizontalListView) findViewById(R.id.hl_sticker_category);
        this.lightList = (HorizontalListView) findViewById(R.id.hl_light);
        this.overlayList = (HorizontalListView) findViewById(R.id.hl_overlays);
        // finish() only schedules the activity to close. The method carries on, and asset loading
        // starts only when a bitmap is present.
        if (BaseScreen.getSavedBitmap() != null) {
            sourceBitmap = BaseScreen.getSavedBitmap();
        } else {
            finish();
        }
        Bitmap bitmap = sourceBitmap;
        this.baseBitmap = bitmap;
        if (bitmap != null) {
            new LoadAssetsTask().execute(new Void[0]);
        }
        // Both container touch handlers drop sticker and text selection and return false, so the
        // touch still reaches the views beneath.
        this.resizeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                EditScreen.this.clearSelections();
                return false;
            }
        });
        this.mainLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                EditScreen.this.clearSelections();
                return false;
            }
        });
        this.backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditScreen.this.onBackPressed();
            }
        });
        // Press-and-hold comparison: ACTION_DOWN shows the original image view and ACTION_UP hides
        // it again. Other actions return false without changing visibility.
        this.originalImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ImageView imageView2;
                int action = motionEvent.getAction();
                int visibility = View.VISIBLE;
                if (action != MotionEvent.ACTION_DOWN) {
                    if (action != MotionEvent.ACTION_UP) {
                        return false;
                    }
                    imageView2 = EditScreen.this.originalGestureView;
                    visibility = View.GONE;
                } else {
                    imageView2 = EditScreen.this.originalGestureView;
                }
                imageView2.setVisibility(visibility);
                return true;
            }
        });
        // When the frame or fx panel is open, done only closes it; otherwise it saves the current
        // image.
        this.doneIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditScreen.this.showTitle(EditScreen.this.getString(R.string.editor), false);
                if (EditScreen.this.frameLayout.getVisibility() == View.VISIBLE || EditScreen.this.fxLayout.getVisibility() == View.VISIBLE) {
                    EditScreen.this.switchPanel(null, EditScreen.this.currentPanel, 0);
                    EditScreen.this.highlightTool(null, EditScreen.this.activeTool);
                    return;
                }
                new SaveImageTask().execute(new Void[0]);
            }
        });
        this.closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditScreen.this.showTitle(EditScreen.this.getString(R.string.editor), false);
                EditScreen.this.onBackPressed();
            }
        });
        // Picks a light texture. Position 0 clears the light layer; any other position is loaded
        // by ApplyEffectTask from the light asset folder. The opacity seek row is shown only when
        // the flag_seek_light string resource equals "true".
        this.lightList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                EditScreen.this.lightAdapter.setSelectedPosition(position);
                EditScreen.this.lightIndex = position;
                // Every new light pick starts at level 4, which ApplyEffectTask turns into alpha
                // 200.
                EditScreen.this.lightLevel = 4;
                if (position != 0) {
                    if (EditScreen.this.getString(R.string.flag_seek_light).equals("true")) {
                        EditScreen.this.opacitySeekContainer.setVisibility(View.VISIBLE);
                    } else {
                        EditScreen.this.opacitySeekContainer.setVisibility(View.INVISIBLE);
                    }
                    new ApplyEffectTask().execute(new Void[0]);
                    return;
                }
                EditScreen.this.opacitySeekContainer.setVisibility(View.INVISIBLE);
                EditScreen.this.lightBitmap = null;
                new ApplyEffectTask().execute(new Void[0]);
            }
        });
        this.overlayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                EditScreen.this.overlayAdapter.setSelectedPosition(position);
                EditScreen.this.overlayIndex = position;
                // execute() runs onPreExecute at once on this thread, so the overlay asset is
                // already loaded and the progress dialog is up before the seek rows change below.
                if (position != 0) {
                    new ApplyEffectTask().execute(new Void[0]);
                    EditScreen.this.opacitySeekContainer.setVisibility(View.GONE);
                    if (EditScreen.this.getString(R.string.flag_seek_overlay).equals("true")) {
                        EditScreen.this.overlaySeekContainer.setVisibility(View.VISIBLE);
                    } else {
                        EditScreen.this.overlaySeekContainer.setVisibility(View.INVISIBLE);
                    }
                } else {
                    EditScreen.this.overlaySeekContainer.setVisibility(View.INVISIBLE);
                    EditScreen.this.overlayBitmap = null;
                    new ApplyEffectTask().execute(new Void[0]);
                }
            }
        });
        // Maps positions 0 to 8 to the sticker_1 to sticker_9 asset folders and their listed
        // files. Re-tapping the loaded category skips the reload, but the adapter is reattached
        // either way.
        this.stickerCategoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                EditScreen.this.stickerCategoryAdapter.setSelectedPosition(position);
                switch (position) {
                    case 0:
                        if (EditScreen.this.selectedViewId != 0) {
                            EditScreen.this.alphaAnimation(EditScreen.this.stickerGrid);
                            EditScreen.this.selectedViewId = 0;
                            EditScreen.this.stickerAdapter.setAssetPath(EditScreen.this.getString(R.string.sticker_1));
                            EditScreen.this.stickerAdapter.setItems(Arrays.asList(EditScreen.this.sticker1Files));
                            break;
                        }
                        break;
                    case 1:
                        if (EditScreen.this.selectedViewId != 1) {
                            EditScreen.this.alphaAnimation(EditScreen.this.stickerGrid);
                            EditScreen.this.selectedViewId = 1;
                            EditScreen.this.stickerAdapter.setAssetPath(EditScreen.this.getString(R.string.sticker_2));
                            EditScreen.this.stickerAdapter.setItems(Arrays.asList(EditScreen.this.sticker2Files));
                            break;
                        }
                        break;
                    case 2:
                        if (EditScreen.this.selectedViewId != 2) {
                            EditScreen.this.alphaAnimation(EditScreen.this.stickerGrid);
                            EditScreen.this.selectedViewId = 2;
                            EditScreen.this.stickerAdapter.setAssetPath(EditScreen.this.getString(R.string.sticker_3));
                            EditScreen.this.stickerAdapter.setItems(Arrays.asList(EditScreen.this.sticker3Files));
                            break;
                        }
                        break;
                    case 3:
                        if (EditScreen.this.selectedViewId != 3) {
                            EditScreen.this.alphaAnimation(EditScreen.this.stickerGrid);
                            EditScreen.this.selectedViewId = 3;
                            EditScreen.this.stickerAdapter.setAssetPath(EditScreen.this.getString(R.string.sticker_4));
                            EditScreen.this.stickerAdapter.setItems(Arrays.asList(EditScreen.this.sticker4Files));
                            break;
                        }
                        break;
                    case 4:
                        if (EditScreen.this.selectedViewId != 4) {
                            EditScreen.this.alphaAnimation(EditScreen.this.stickerGrid);
                            EditScreen.this.selectedViewId = 4;
                            EditScreen.this.stickerAdapter.setAssetPath(EditScreen.this.getString(R.string.sticker_5));
                            EditScreen.this.stickerAdapter.setItems(Arrays.asList(EditScreen.this.sticker5Files));
                            break;
                        }
                        break;
                    case 5:
                        if (EditScreen.this.selectedViewId != 5) {
                            EditScreen.this.alphaAnimation(EditScreen.this.stickerGrid);
                            EditScreen.this.selectedViewId = 5;
                            EditScreen.this.stickerAdapter.setAssetPath(EditScreen.this.getString(R.string.sticker_6));
                            EditScreen.this.stickerAdapter.setItems(Arrays.asList(EditScreen.this.sticker6Files));
                            break;
                        }
                        break;
                    case 6:
                        if (EditScreen.this.selectedViewId != 6) {
                            EditScreen.this.alphaAnimation(EditScreen.this.stickerGrid);
                            EditScreen.this.selectedViewId = 6;
                            EditScreen.this.stickerAdapter.setAssetPath(EditScreen.this.getString(R.string.sticker_7));
                            EditScreen.this.stickerAdapter.setItems(Arrays.asList(EditScreen.this.sticker7Files));
                            break;
                        }
                        break;
                    case 7:
                        if (EditScreen.this.selectedViewId != 7) {
                            EditScreen.this.alphaAnimation(EditScreen.this.stickerGrid);
                            EditScreen.this.selectedViewId = 7;
                            EditScreen.this.stickerAdapter.setAssetPath(EditScreen.this.getString(R.string.sticker_8));
                            EditScreen.this.stickerAdapter.setItems(Arrays.asList(EditScreen.this.sticker8Files));
                            break;
                        }
                        break;
                    case 8:
                        if (EditScreen.this.selectedViewId != 8) {
                            EditScreen.this.alphaAnimation(EditScreen.this.stickerGrid);
                            EditScreen.this.selectedViewId = 8;
                            EditScreen.this.stickerAdapter.setAssetPath(EditScreen.this.getString(R.string.sticker_9));
                            EditScreen.this.stickerAdapter.setItems(Arrays.asList(EditScreen.this.sticker9Files));
                            break;
                        }
                        break;
                    default:
                        break;
                }
                // alphaAnimation makes the grid visible, so after a new category loads the grid
                // becomes the current sub-view with editMode 2, and the back key hides it.
                EditScreen.this.stickerGrid.setAdapter(EditScreen.this.stickerAdapter);
                if (EditScreen.this.stickerGrid.getVisibility() == View.VISIBLE) {
                    EditScreen.this.currentSubView = EditScreen.this.stickerGrid;
                    EditScreen.this.editMode = 2;
                }
            }
        });
        // Changes the font of the selected text view, or adds a new text item in that font when
        // none is selected. The position indexes fontFiles directly.
        this.fontList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (EditScreen.this.findViewById(EditScreen.this.selectedViewId) instanceof TextArtView) {
                    ((TextArtView) EditScreen.this.findViewById(EditScreen.this.selectedViewId)).setFontFromAssets(EditScreen.this.fontFiles[position]);
                } else {
                    EditScreen.this.addTextArt(new TextArtEntity(EditScreen.this.fontFiles[position]));
                }
            }
        });
        this.stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                EditScreen.this.addClipArt(new ClipArtEntity("assets://" + EditScreen.this.stickerAdapter.getAssetPath() + "/" + EditScreen.this.stickerAdapter.getItems().get(position)));
                EditScreen.this.alphaAnimationReverse(EditScreen.this.stickerGrid);
            }
        });
        // Stores the fx position. ApplyEffectTask builds the filter group from the config file at
        // the same position, so fx thumbnails and config files are matched by index. Position 0
        // clears the filter instead.
        this.fxList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                EditScreen.this.filterIndex = position;
                EditScreen.this.effectAdapter.setSelectedPosition(position);
                if (position != 0) {
                    new ApplyEffectTask().execute(new Void[0]);
                    return;
                }
                EditScreen.this.activeFilter = null;
                new ApplyEffectTask().execute(new Void[0]);
            }
        });
        this.smoothSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onStartTrackingTouch(IndicatorSeekBar indicatorSeekBar) {
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar indicatorSeekBar) {
                // Smoothing reruns only when the flag set in onSeeking() is true, and the flag is
                // cleared at once, so one gesture triggers one smoothing pass.
                if (EditScreen.this.seekUpdating) {
                    EditScreen.this.seekUpdating = false;
                    EditScreen.this.applySmoothStrength(indicatorSeekBar.getProgress());
                }
            }

            @Override
            public void onSeeking(SeekParams seekParams) {
                EditScreen.this.seekUpdating = seekParams.fromUser;
            }
        });
    }

    /**
     * Adds a movable sticker view to the sticker layer under the next id. Its close callback
     * removes it from its parent. Tapping it brings it to the front and clears every selection, so
     * selectedViewId does not end up pointing at a sticker.
     */
    public void addClipArt(ClipArtEntity clipArtEntity) {
        final ClipArtView clipArtView = new ClipArtView(this, this.clipArtConfig);
        clipArtView.setClipArtEntity(clipArtEntity);
        int i = this.viewIdCounter + 1;
        this.viewIdCounter = i;
        clipArtView.setId(i);
        this.stickerLayer.addView(clipArtView);
        clipArtView.setOnClipArtListener(new ClipArtView.ClipArtListener() {
            @Override
            public void onClose(View view) {
                ((ViewGroup) view.getParent()).removeView(view);
            }

            @Override
            public void onEdit(String path, View view) {
            }
        });
        clipArtView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clipArtView.bringToFront();
                EditScreen.this.clearSelections();
            }
        });
    }

    /**
     * Clears every selection first, so only the new text item shows controls. It then gives the
     * item the next id and makes it the selection that the text options act on. Tapping the item
     * later reselects it by its id.
     */
    public void addTextArt(TextArtEntity textArtEntity) {
        clearSelections();
        this.activeTextView = new TextArtView(this, this.clipArtConfig);
        this.activeTextView.setTextArtEntity(textArtEntity);
        this.activeTextView.setTextAlpha(1.0f);
        int i = this.viewIdCounter + 1;
        this.viewIdCounter = i;
        this.activeTextView.setId(i);
        this.stickerLayer.addView(this.activeTextView);
        this.stickerLayer.setAlpha(1.0f);
        this.activeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditScreen.this.clearSelections();
                EditScreen.this.selectedViewId = view.getId();
            }
        });
        this.selectedViewId = this.viewIdCounter;
    }

    /**
     * Builds the oval view. The sharp current image is drawn first and the blurred layer with its
     * clear disc on top, into a new ARGB_4444 bitmap sized to the source. It relies on
     * displayScale and verticalScale having been set by an option click.
     */
    public void updateOvalMask() {
        this.blurredOvalBitmap = buildOvalBitmap(this.touchX, this.touchY);
        this.ovalMaskBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(this.ovalMaskBitmap);
        Bitmap bitmap = this.filteredBitmap;
        if (bitmap == null) {
            bitmap = sourceBitmap;
        }
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, (Paint) null);
        canvas.drawBitmap(this.blurredOvalBitmap, 0.0f, 0.0f, (Paint) null);
        showFilteredBitmap(this.ovalMaskBitmap, true);
        this.ovalApplied = Boolean.TRUE;
    }

    /**
     * Renders lightBitmap through an opacity filter chosen by level: 1 to 6 give 0.2, 0.4, 0.6,
     * 0.8, 0.9 and 1.0, and any other level adds no filter. ApplyEffectTask reloads the light
     * asset whenever lightIndex is non-zero, so the layer that reaches composeImage is the asset
     * with the alpha picked by lightLevel.
     */
    public Bitmap applyLightLevel(int level) {
        GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();
        GPUImageOpacityFilter levelFilter = new GPUImageOpacityFilter();
        switch (level) {
            case 1:
                levelFilter.setOpacity(0.2f);
                filterGroup.addFilter(levelFilter);
                break;
            case 2:
                levelFilter.setOpacity(0.4f);
                filterGroup.addFilter(levelFilter);
                break;
            case 3:
                levelFilter.setOpacity(0.6f);
                filterGroup.addFilter(levelFilter);
                break;
            case 4:
                levelFilter.setOpacity(0.8f);
                filterGroup.addFilter(levelFilter);
                break;
            case 5:
                levelFilter.setOpacity(0.9f);
                filterGroup.addFilter(levelFilter);
                break;
            case 6:
                levelFilter.setOpacity(1.0f);
                filterGroup.addFilter(levelFilter);
                break;
            default:
                break;
        }
        GPUImage gpuImage = new GPUImage(this);
        this.filterChain = filterGroup;
        gpuImage.setImage(this.lightBitmap);
        gpuImage.setFilter(this.filterChain);
        gpuImage.requestRender();
        return gpuImage.getBitmapWithFilterApplied();
    }

    /**
     * Renders overlayBitmap through a bilateral filter whose distance normalisation factor rises
     * with the level: 0, 20, 40, 60, 80 and 100 for levels 1 to 6, while other levels keep the
     * constructor's 0. ApplyEffectTask reloads the overlay asset when overlayIndex is non-zero and
     * applies the alpha picked by overlayStrength.
     */
    public Bitmap applyBlur(int level) {
        GPUImageBilateralFilter levelFilter = new GPUImageBilateralFilter(0.0f);
        switch (level) {
            case 1:
                levelFilter.setDistanceNormalizationFactor(0.0f);
                break;
            case 2:
                levelFilter.setDistanceNormalizationFactor(20.0f);
                break;
            case 3:
                levelFilter.setDistanceNormalizationFactor(40.0f);
                break;
            case 4:
                levelFilter.setDistanceNormalizationFactor(60.0f);
                break;
            case 5:
                levelFilter.setDistanceNormalizationFactor(80.0f);
                break;
            case 6:
                levelFilter.setDistanceNormalizationFactor(100.0f);
                break;
            default:
                break;
        }
        GPUImage gpuImage = new GPUImage(this);
        this.filterChain = levelFilter;
        gpuImage.setImage(this.overlayBitmap);
        gpuImage.setFilter(this.filterChain);
        gpuImage.requestRender();
        return gpuImage.getBitmapWithFilterApplied();
    }

    /**
     * Hides the sticker grid, resets the selection id to -1 and hides the controls of every
     * sticker and text view in the layer.
     */
    public void clearSelections() {
        this.stickerGrid.setVisibility(View.GONE);
        this.selectedViewId = -1;
        int childCount = this.stickerLayer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = this.stickerLayer.getChildAt(i);
            if (childAt instanceof ClipArtView) {
                ((ClipArtView) childAt).hideButtons();
            } else if (childAt instanceof TextArtView) {
                ((TextArtView) childAt).hideControls();
            }
        }
    }

    /**
     * Posts to the UI thread, so code on any thread can call it. The previous toast is cancelled
     * first, so messages replace each other instead of queueing; gravity 17 centres the custom
     * view.
     */
    public void showToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = EditScreen.this.toast;
                if (toast != null) {
                    toast.cancel();
                }
                View inflate = EditScreen.this.getLayoutInflater().inflate(R.layout.sky_toast, (ViewGroup) null);
                ((TextView) inflate.findViewById(R.id.texttoast)).setText(message);
                EditScreen.this.toast = new Toast(EditScreen.this.getApplicationContext());
                EditScreen.this.toast.setView(inflate);
                EditScreen.this.toast.setDuration(Toast.LENGTH_SHORT);
                EditScreen.this.toast.setGravity(17, 0, 0);
                EditScreen.this.toast.show();
            }
        });
    }

    /**
     * Makes the rectangle-mode mask. The source is Gaussian-blurred, centre-cropped to a square
     * and scaled to the container size. A window inset by one eighth of the background icon's size
     * is then cleared and outlined in white. Finally, moveImage is positioned and scaled behind
     * the window according to the source's orientation.
     */
    public Bitmap createRectMask(float maskWidth, float maskHeight) {
        Bitmap bitmap;
        GPUImage gpuImage = new GPUImage(this);
        gpuImage.setImage(sourceBitmap);
        gpuImage.setFilter(new GPUImageGaussianBlurFilter(5.0f));
        gpuImage.requestRender();
        Bitmap b = gpuImage.getBitmapWithFilterApplied();
        // Centre crop to the shorter side: a 4000 × 3000 bitmap keeps x from 500 to 3500, and a
        // 3000 × 4000 one keeps y from 500 to 3500.
        if (b.getWidth() >= b.getHeight()) {
            bitmap = Bitmap.createBitmap(b, (b.getWidth() / 2) - (b.getHeight() / 2), 0, b.getHeight(), b.getHeight());
        } else {
            bitmap = Bitmap.createBitmap(b, 0, (b.getHeight() / 2) - (b.getWidth() / 2), b.getWidth(), b.getWidth());
        }
        int width = this.resizeLayout.getWidth();
        int height = this.resizeLayout.getHeight();
        // The square crop is stretched to the container's width and height without filtering.
        Bitmap createScaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
        Bitmap createBitmap = Bitmap.createBitmap(this.resizeLayout.getWidth(), this.resizeLayout.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(createBitmap);
        Paint paint = new Paint();
        paint.setAlpha(255);
        Paint paint2 = new Paint();
        paint2.setColor(getResources().getColor(android.R.color.transparent));
        paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawBitmap(createScaledBitmap, 0.0f, 0.0f, paint);
        new Rect();
        // The integer division happens before the float conversion. An 800 px wide icon gives a
        // 100 px inset, so the window spans 100 to 700.
        float width2 = this.backgroundIcon.getWidth() / 8;
        float height2 = this.backgroundIcon.getHeight() / 8;
        float width3 = this.backgroundIcon.getWidth() - (this.backgroundIcon.getWidth() / 8);
        float height3 = this.backgroundIcon.getHeight() - (this.backgroundIcon.getHeight() / 8);
        canvas.drawRect(width2, height2, width3, height3, paint2);
        Paint paint3 = new Paint();
        paint3.setStyle(Paint.Style.STROKE);
        paint3.setStrokeWidth(2.0f);
        // -1 is opaque white as an ARGB int; the 2 px stroke outlines the cleared window.
        paint3.setColor(-1);
        canvas.drawRect(width2, height2, width3, height3, paint3);
        // Square sources are offset by the inset on both axes; landscape sources are scaled 1.5
        // times and portrait sources twice, with centre cropping.
        if (sourceBitmap.getWidth() == sourceBitmap.getHeight()) {
            this.moveImage.setX(this.gestureView.getX() + width2);
            this.moveImage.setY(this.gestureView.getTop() + height2);
        } else if (sourceBitmap.getWidth() > sourceBitmap.getHeight()) {
            this.moveImage.setX(this.gestureView.getX());
            this.moveImage.setY(this.gestureView.getTop() + height2);
            this.moveImage.setScaleY(1.5f);
            this.moveImage.setScaleX(1.5f);
        } else {
            if (sourceBitmap.getWidth() >= sourceBitmap.getHeight()) {
                return createBitmap;
            }
            this.moveImage.setX(this.gestureView.getX() + width2);
            this.moveImage.setY(this.gestureView.getY());
            this.moveImage.setScaleX(2.0f);
            this.moveImage.setScaleY(2.0f);
        }
        this.moveImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return createBitmap;
    }

    /**
     * Returns the first visible option panel in this order, or null. The text options fade it out
     * before opening their own.
     */
    public View getVisibleOptionPanel() {
        if (this.fontList.getVisibility() == View.VISIBLE) {
            return this.fontList;
        }
        if (this.textColorLayout.getVisibility() == View.VISIBLE) {
            return this.textColorLayout;
        }
        if (this.alignmentLayout.getVisibility() == View.VISIBLE) {
            return this.alignmentLayout;
        }
        if (this.lightList.getVisibility() == View.VISIBLE) {
            return this.lightList;
        }
        if (this.overlayList.getVisibility() == View.VISIBLE) {
            return this.overlayList;
        }
        if (this.filterSeekLayout.getVisibility() == View.VISIBLE) {
            return this.filterSeekLayout;
        }
        return null;
    }

    /**
     * Slides the previous panel down and the new one up. An open sub-panel (mode 2) is faded out
     * first through switchSubPanel. The mode is then replaced by the argument, so callers choose
     * whether the result counts as a panel (1) or none (0).
     */
    public void switchPanel(View panel, View previousPanel, int mode) {
        if (this.editMode == 2) {
            switchSubPanel(null, this.currentSubView, 1);
        }
        this.editMode = mode;
        if (previousPanel != null) {
            previousPanel.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottomdown));
            previousPanel.setVisibility(View.GONE);
        }
        this.currentPanel = panel;
        if (panel != null) {
            panel.setVisibility(View.VISIBLE);
            panel.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottomup));
        }
    }

    /**
     * Fades out the previous sub-panel and fades in the new one, recording it as both current and
     * selected. Null closes the previous one without opening another.
     */
    public void switchSubPanel(View subPanel, View previousSubPanel, int mode) {
        this.editMode = mode;
        if (previousSubPanel != null) {
            alphaAnimationReverse(previousSubPanel);
        }
        this.currentSubView = subPanel;
        this.selectedSubView = subPanel;
        if (subPanel != null) {
            alphaAnimation(subPanel);
        }
    }

    /**
     * Draws the bitmap onto a transparent ARGB_8888 canvas with the given paint alpha, which
     * multiplies each pixel's own alpha. With 200, an opaque pixel becomes 200 and a pixel at 128
     * becomes about 100.
     */
    public Bitmap applyAlpha(Bitmap bitmap, int alpha) {
        Bitmap createBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        canvas.drawARGB(0, 0, 0, 0);
        Paint paint = new Paint();
        paint.setAlpha(alpha);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
        return createBitmap;
    }

    /**
     * Makes the view visible before the 500 ms fade-in starts and records it as the open sub-view
     * with editMode 2. Null is ignored.
     */
    public void alphaAnimation(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            AnimationSet animationSet = new AnimationSet(true);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(500L);
            animationSet.addAnimation(alphaAnimation);
            view.startAnimation(animationSet);
            this.currentSubView = view;
            this.editMode = 2;
        }
    }

    /**
     * Starts a 500 ms fade-out, sets the view GONE, returns editMode to 1 and clears
     * selectedSubView. Null is ignored and leaves the mode unchanged.
     */
    public void alphaAnimationReverse(View view) {
        if (view != null) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation.setDuration(500L);
            view.startAnimation(alphaAnimation);
            view.setVisibility(View.GONE);
            this.editMode = 1;
            this.selectedSubView = null;
        }
    }

    /**
     * Stores the strength and starts a new smoothing pass from the unsmoothed source.
     */
    public void applySmoothStrength(float strength) {
        this.smoothStrength = strength;
        applySkinSmoothing();
    }

    /**
     * Puts the four text option icons back to their default images and greys them and their
     * labels, so only the option opened next carries the theme tint.
     */
    public void resetTextIcons() {
        this.addTextIcon.setImageResource(R.drawable.ic_format_color_text_black_24dp);
        this.textColorIcon.setImageResource(R.drawable.ic_border_color_black_24dp);
        this.textBgColorIcon.setImageResource(R.drawable.ic_format_color_fill_black_24dp);
        this.textAlignIcon.setImageResource(R.drawable.ic_format_align_center_white_24dp);
        this.addTextIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorlightGray));
        this.textColorIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorlightGray));
        this.textBgColorIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorlightGray));
        this.textAlignIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorlightGray));
        this.addTextLabel.setTextColor(ContextCompat.getColor(this, R.color.colorlightGray));
        this.textColorLabel.setTextColor(ContextCompat.getColor(this, R.color.colorlightGray));
        this.textBgColorLabel.setTextColor(ContextCompat.getColor(this, R.color.colorlightGray));
        this.textAlignLabel.setTextColor(ContextCompat.getColor(this, R.color.colorlightGray));
    }

    /**
     * Greys every oval size option so the caller can tint the one just chosen.
     */
    public void resetOvalIcons() {
        this.ovalXsIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorlightGray));
        this.ovalSmallIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorlightGray));
        this.ovalMediumIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorlightGray));
        this.ovalLargeIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorlightGray));
        this.ovalResetIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorlightGray));
        this.ovalXsLabel.setTextColor(ContextCompat.getColor(this, R.color.colorlightGray));
        this.ovalSmallLabel.setTextColor(ContextCompat.getColor(this, R.color.colorlightGray));
        this.ovalMediumLabel.setTextColor(ContextCompat.getColor(this, R.color.colorlightGray));
        this.ovalLargeLabel.setTextColor(ContextCompat.getColor(this, R.color.colorlightGray));
        this.ovalResetLabel.setTextColor(ContextCompat.getColor(this, R.color.colorlightGray));
    }

    /**
     * Expects each toolbar row's first child to be a ViewGroup whose first child is the icon
     * ImageView. The previous row gets a 24 dp icon, a 65 dp width and a transparent background;
     * the new row gets an accent-tinted 32 dp icon and a 60 dp width. A null tool only resets the
     * previous row.
     */
    public void highlightTool(View tool, View previousTool) {
        if (previousTool != null) {
            ImageView imageView2 = (ImageView) ((ViewGroup) ((ViewGroup) previousTool).getChildAt(0)).getChildAt(0);
            imageView2.setColorFilter(ContextCompat.getColor(this, R.color.colorlightGrayinverse));
            ViewGroup.LayoutParams layoutParams = imageView2.getLayoutParams();
            layoutParams.width = dpToPx(24, this);
            layoutParams.height = dpToPx(24, this);
            imageView2.setLayoutParams(layoutParams);
            ViewGroup.LayoutParams layoutParams2 = previousTool.getLayoutParams();
            layoutParams2.width = dpToPx(65, this);
            previousTool.setLayoutParams(layoutParams2);
            previousTool.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
        }
        this.activeTool = tool;
        if (tool != null) {
            this.activeTool = tool;
            ImageView imageView = (ImageView) ((ViewGroup) ((ViewGroup) tool).getChildAt(0)).getChildAt(0);
            imageView.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
            ViewGroup.LayoutParams layoutParams3 = imageView.getLayoutParams();
            layoutParams3.width = dpToPx(32, this);
            layoutParams3.height = dpToPx(32, this);
            imageView.setLayoutParams(layoutParams3);
            ViewGroup.LayoutParams layoutParams4 = tool.getLayoutParams();
            layoutParams4.width = dpToPx(60, this);
            tool.setLayoutParams(layoutParams4);
        }
    }

    /**
     * Fits the bitmap inside the main layout and stores the size in imageWidth and canvasHeight. A
     * 1080 × 1600 layout (ratio 0.675) is narrower than a 3000 × 4000 bitmap (0.75), so width
     * binds and the result is 1080 × 1440.
     */
    public void fitLayoutToBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            if ((this.mainLayout.getWidth() * 1.0f) / this.mainLayout.getHeight() > (bitmap.getWidth() * 1.0f) / bitmap.getHeight()) {
                int height = this.mainLayout.getHeight();
                this.canvasHeight = height;
                this.imageWidth = (height * bitmap.getWidth()) / bitmap.getHeight();
            } else {
                int width = this.mainLayout.getWidth();
                this.imageWidth = width;
                this.canvasHeight = (width * bitmap.getHeight()) / bitmap.getWidth();
            }
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.imageWidth, this.canvasHeight);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        }
    }

    /**
     * Null falls back to the source and resets baseBitmap; bitmaps with zero width or height are
     * ignored. ratioMode is compared by reference with the "rect" literal, which matches the value
     * set by the rectangle option because Java string literals are interned.
     */
    public void showFilteredBitmap(Bitmap bitmap, boolean refresh) {
        ImageView imageView;
        Bitmap bitmap2;
        if (bitmap == null) {
            bitmap = sourceBitmap;
            this.baseBitmap = bitmap;
        }
        if (bitmap != null && bitmap.getWidth() != 0 && bitmap.getHeight() != 0) {
            if (this.ratioMode != "rect") {
                imageView = this.gestureView;
                bitmap2 = bitmap;
            } else {
                imageView = this.moveImage;
                bitmap2 = bitmap;
            }
            imageView.setImageBitmap(bitmap2);
        }
    }

    /**
     * Same as showFilteredBitmap except that it always targets gestureView, whatever ratioMode
     * holds.
     */
    public void showOriginalBitmap(Bitmap bitmap, boolean refresh) {
        if (bitmap == null) {
            bitmap = sourceBitmap;
            this.baseBitmap = bitmap;
        }
        if (bitmap != null && bitmap.getWidth() != 0 && bitmap.getHeight() != 0) {
            this.gestureView.setImageBitmap(bitmap);
        }
    }

    /**
     * Posts to the main layout's queue so it runs after layout, when the layout's size is known.
     * It sizes the container as a square of the layout width or fitted to the bitmap, optionally
     * shows the bitmap and sets the original image. It then rebuilds clipArtConfig so new stickers
     * and text are placed against the new image size.
     */
    public void applyImageLayout(final Bitmap bitmap, final boolean squareMode, final boolean skipDisplay, final boolean showOriginal) {
        this.mainLayout.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams layoutParams;
                EditScreen.this.fullSizeMode = squareMode;
                if (EditScreen.this.fullSizeMode) {
                    EditScreen.this.imageWidth = EditScreen.this.mainLayout.getWidth();
                    EditScreen.this.canvasHeight = EditScreen.this.mainLayout.getWidth();
                    layoutParams = new RelativeLayout.LayoutParams(EditScreen.this.imageWidth, EditScreen.this.canvasHeight);
                } else if (bitmap == null) {
                    return;
                } else {
                    // Compares aspect ratios to pick the binding side: a layout wider than the
                    // bitmap fixes the height and scales the width, otherwise the width is fixed.
                    // A null bitmap outside square mode returns early and leaves the layout
                    // unchanged.
                    if ((EditScreen.this.mainLayout.getWidth() * 1.0f) / EditScreen.this.mainLayout.getHeight() > (bitmap.getWidth() * 1.0f) / bitmap.getHeight()) {
                        EditScreen.this.canvasHeight = EditScreen.this.mainLayout.getHeight();
                        EditScreen.this.imageWidth = (EditScreen.this.canvasHeight * bitmap.getWidth()) / bitmap.getHeight();
                    } else {
                        EditScreen.this.imageWidth = EditScreen.this.mainLayout.getWidth();
                        EditScreen.this.canvasHeight = (EditScreen.this.imageWidth * bitmap.getHeight()) / bitmap.getWidth();
                    }
                    layoutParams = new RelativeLayout.LayoutParams(EditScreen.this.imageWidth, EditScreen.this.canvasHeight);
                }
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                EditScreen.this.resizeLayout.setLayoutParams(layoutParams);
                EditScreen.this.resizeLayout.invalidate();
                if (!skipDisplay) {
                    EditScreen.this.showFilteredBitmap(bitmap, true);
                }
                if (showOriginal) {
                    EditScreen.this.originalGestureView.setImageBitmap(bitmap);
                }
                EditScreen.this.clipArtConfig = ClipArtConfig.create(EditScreen.this, new int[]{EditScreen.this.mainLayout.getWidth(), EditScreen.this.mainLayout.getHeight()}, new int[]{EditScreen.this.imageWidth, EditScreen.this.canvasHeight});
            }
        });
    }

    /**
     * Used by the ratio options. compactMode sizes gestureView itself to a centred square two
     * thirds of the layout width (720 px for a 1080 px layout); otherwise the container is sized
     * as in applyImageLayout. The bitmap then goes to gestureView through showOriginalBitmap, and
     * clipArtConfig is rebuilt using the container's size in compact mode.
     */
    public void applyRatioLayout(final Bitmap bitmap, final boolean squareMode, final boolean compactMode) {
        this.mainLayout.post(new Runnable() {
            @Override
            public void run() {
                boolean fullSize = EditScreen.this.fullSizeMode = squareMode;
                if (compactMode) {
                    EditScreen.this.imageWidth = (EditScreen.this.mainLayout.getWidth() * 2) / 3;
                    EditScreen.this.canvasHeight = (EditScreen.this.mainLayout.getWidth() * 2) / 3;
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(EditScreen.this.imageWidth, EditScreen.this.canvasHeight);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    EditScreen.this.gestureView.setLayoutParams(layoutParams);
                    EditScreen.this.gestureView.invalidate();
                } else {
                    RelativeLayout.LayoutParams layoutParams;
                    if (fullSize) {
                        EditScreen.this.imageWidth = EditScreen.this.mainLayout.getWidth();
                        EditScreen.this.canvasHeight = EditScreen.this.mainLayout.getWidth();
                        layoutParams = new RelativeLayout.LayoutParams(EditScreen.this.imageWidth, EditScreen.this.canvasHeight);
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    } else {
                        if (bitmap == null) {
                            return;
                        }
                        if ((EditScreen.this.mainLayout.getWidth() * 1.0f) / EditScreen.this.mainLayout.getHeight() > (bitmap.getWidth() * 1.0f) / bitmap.getHeight()) {
                            EditScreen.this.canvasHeight = EditScreen.this.mainLayout.getHeight();
                            EditScreen.this.imageWidth = (EditScreen.this.canvasHeight * bitmap.getWidth()) / bitmap.getHeight();
                        } else {
                            EditScreen.this.imageWidth = EditScreen.this.mainLayout.getWidth();
                            EditScreen.this.canvasHeight = (EditScreen.this.imageWidth * bitmap.getHeight()) / bitmap.getWidth();
                        }
                        layoutParams = new RelativeLayout.LayoutParams(EditScreen.this.imageWidth, EditScreen.this.canvasHeight);
                    }
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    EditScreen.this.resizeLayout.setLayoutParams(layoutParams);
                    EditScreen.this.resizeLayout.invalidate();
                }
                EditScreen.this.showOriginalBitmap(bitmap, true);
                EditScreen.this.clipArtConfig = ClipArtConfig.create(EditScreen.this, new int[]{EditScreen.this.mainLayout.getWidth(), EditScreen.this.mainLayout.getHeight()}, compactMode ? new int[]{EditScreen.this.resizeLayout.getWidth(), EditScreen.this.resizeLayout.getHeight()} : new int[]{EditScreen.this.imageWidth, EditScreen.this.canvasHeight});
            }
        });
    }

    /**
     * Sets the header title. showClose swaps the back icon for the close icon; false shows back
     * instead.
     */
    public void showTitle(String title, boolean showClose) {
        this.titleLabel.setText(title);
        if (showClose) {
            this.backIcon.setVisibility(View.GONE);
            this.closeIcon.setVisibility(View.VISIBLE);
            return;
        }
        this.closeIcon.setVisibility(View.GONE);
        this.backIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Lists every asset folder the panels need on a background thread, then builds the list
     * adapters on the UI thread. Before that, onPreExecute lays out and shows the source image.
     */
    private class LoadAssetsTask extends AsyncTask<Void, Void, Void> {
        private LoadAssetsTask() {
        }

        @Override
        public Void doInBackground(Void... voidArr) {
            if (EditScreen.sourceBitmap != null) {
                EditScreen.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
            try {
                // Folder names come from string resources, and each call returns the file names in
                // that folder. An exception prints and skips the remaining listings, leaving those
                // arrays as they were.
                EditScreen.this.sticker1Files = EditScreen.this.getAssets().list(EditScreen.this.getString(R.string.sticker_1));
                EditScreen.this.sticker2Files = EditScreen.this.getAssets().list(EditScreen.this.getString(R.string.sticker_2));
                EditScreen.this.sticker3Files = EditScreen.this.getAssets().list(EditScreen.this.getString(R.string.sticker_3));
                EditScreen.this.sticker4Files = EditScreen.this.getAssets().list(EditScreen.this.getString(R.string.sticker_4));
                EditScreen.this.sticker5Files = EditScreen.this.getAssets().list(EditScreen.this.getString(R.string.sticker_5));
                EditScreen.this.sticker6Files = EditScreen.this.getAssets().list(EditScreen.this.getString(R.string.sticker_6));
                EditScreen.this.sticker7Files = EditScreen.this.getAssets().list(EditScreen.this.getString(R.string.sticker_7));
                EditScreen.this.sticker8Files = EditScreen.this.getAssets().list(EditScreen.this.getString(R.string.sticker_8));
                EditScreen.this.sticker9Files = EditScreen.this.getAssets().list(EditScreen.this.getString(R.string.sticker_9));
                EditScreen.this.backgroundFiles = EditScreen.this.getAssets().list(EditScreen.this.getString(R.string.backgroundimgpath));
                EditScreen.this.frameFiles = EditScreen.this.getAssets().list(EditScreen.this.getString(R.string.frameimgpath));
                EditScreen.this.fxFiles = EditScreen.this.getAssets().list(EditScreen.this.getString(R.string.fximgpath));
                EditScreen.this.lookupFiles = EditScreen.this.getAssets().list(EditScreen.this.getString(R.string.lookupimgpath));
                EditScreen.this.filterConfigFiles = EditScreen.this.getAssets().list(EditScreen.this.getString(R.string.filterconfigpath));
                EditScreen.this.fontFiles = EditScreen.this.getAssets().list(EditScreen.this.getString(R.string.fontfilepath));
                EditScreen.this.stickerCategories = EditScreen.this.getAssets().list(EditScreen.this.getString(R.string.stickercatimgpath));
                EditScreen.this.cropFiles = EditScreen.this.getAssets().list(EditScreen.this.getString(R.string.cropimgpath));
                EditScreen.this.textureFiles = EditScreen.this.getAssets().list(EditScreen.this.getString(R.string.textureimgpath));
                EditScreen.this.lightFiles = EditScreen.this.getAssets().list(EditScreen.this.getString(R.string.lightimgpath));
                EditScreen.this.overlayFiles = EditScreen.this.getAssets().list(EditScreen.this.getString(R.string.overlayimgpath));
                EditScreen.this.toolFiles = EditScreen.this.getAssets().list(EditScreen.this.getString(R.string.outilspath));
                EditScreen.this.textureMenuFiles = EditScreen.this.getAssets().list(EditScreen.this.getString(R.string.texture_menupath));
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Builds the adapters for sticker categories, fx, fonts, light and overlays from the
            // listed names. The sticker grid adapter starts without items until a category tap
            // gives it a folder and file list.
            EditScreen.this.stickerCategoryAdapter = new StickerAdapter(EditScreen.this, Arrays.asList(EditScreen.this.stickerCategories), "sticker", R.color.textLightIndigo);
            EditScreen.this.stickerCategoryList.setAdapter(EditScreen.this.stickerCategoryAdapter);
            EditScreen.this.stickerAdapter = new FxItemAdapter(EditScreen.this);
            EditScreen.this.effectAdapter = new FxItemAdapter(EditScreen.this);
            EditScreen.this.effectAdapter.setAssetPath(EditScreen.this.getString(R.string.fximgpath));
            EditScreen.this.effectAdapter.setItems(Arrays.asList(EditScreen.this.fxFiles));
            EditScreen.this.fxList.setAdapter(EditScreen.this.effectAdapter);
            EditScreen.this.fontAdapter = new FontListAdapter(EditScreen.this, EditScreen.this.fontFiles);
            EditScreen.this.fontList.setAdapter(EditScreen.this.fontAdapter);
            EditScreen.this.lightAdapter = new FxItemAdapter(EditScreen.this);
            EditScreen.this.lightAdapter.setAssetPath(EditScreen.this.getString(R.string.lightimgpath));
            EditScreen.this.lightAdapter.setItems(Arrays.asList(EditScreen.this.lightFiles));
            EditScreen.this.overlayAdapter = new FxItemAdapter(EditScreen.this);
            EditScreen.this.overlayAdapter.setAssetPath(EditScreen.this.getString(R.string.overlayimgpath));
            EditScreen.this.overlayAdapter.setItems(Arrays.asList(EditScreen.this.overlayFiles));
            EditScreen.this.lightList.setAdapter(EditScreen.this.lightAdapter);
            EditScreen.this.overlayList.setAdapter(EditScreen.this.overlayAdapter);
            GPUImage gpuImage = new GPUImage(EditScreen.this);
            gpuImage.setImage(EditScreen.sourceBitmap);
            gpuImage.setFilter(new GPUImageGaussianBlurFilter(5.5f));
            gpuImage.requestRender();
            gpuImage.getBitmapWithFilterApplied();
        }

        /**
         * Fits the source to the main layout, shows it and sets it as the original comparison
         * image before the asset lists exist.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            EditScreen.this.applyImageLayout(EditScreen.sourceBitmap, false, false, true);
        }
    }

    /**
     * Rebuilds the displayed image from the current state. All asset loading and filter building
     * happens in onPreExecute, which execute() runs on the calling UI thread. The background step
     * does no work, and onPostExecute composes and shows the result.
     */
    private class ApplyEffectTask extends AsyncTask<Void, Void, Void> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Refills the static source from the saved bitmap when it has been cleared.
            if (EditScreen.sourceBitmap == null) {
                EditScreen.sourceBitmap = BaseScreen.getSavedBitmap();
            }
            // The dialog reference is replaced on each run; onPostExecute dismisses whichever
            // dialog the field holds at that point.
            EditScreen.this.progressDialog = ProgressDialog.show(EditScreen.this, "", "Applying Effect...");
            if (EditScreen.this.lightIndex != 0) {
                ImageLoader loader = EditScreen.this.imageLoader;
                StringBuilder sb = new StringBuilder();
                sb.append("assets://");
                sb.append(EditScreen.this.getString(R.string.lightimgpath));
                sb.append("/");
                sb.append(EditScreen.this.lightFiles[EditScreen.this.lightIndex]);
                // Loads the light asset synchronously through Universal Image Loader and stretches
                // it to the source size without filtering, so both blend inputs line up pixel for
                // pixel. A 1024 × 1024 texture over a 3000 × 4000 source becomes 3000 × 4000.
                EditScreen.this.lightBitmap = loader.loadImageSync(sb.toString());
                if (EditScreen.this.lightBitmap != null) {
                    EditScreen.this.lightBitmap = Bitmap.createScaledBitmap(EditScreen.this.lightBitmap, EditScreen.sourceBitmap.getWidth(), EditScreen.sourceBitmap.getHeight(), false);
                }
                // Light levels map to alpha values: 1 → 20, 2 → 100, 3 → 170, 4 → 200, 5 → 225, 6
                // → 255. Level 0 keeps the loaded alpha.
                int i = EditScreen.this.lightLevel;
                if (i != 0 && EditScreen.this.lightBitmap != null) {
                    switch (i) {
                        case 1:
                            EditScreen.this.lightBitmap = EditScreen.this.applyAlpha(EditScreen.this.lightBitmap, 20);
                            break;
                        case 2:
                            EditScreen.this.lightBitmap = EditScreen.this.applyAlpha(EditScreen.this.lightBitmap, 100);
                            break;
                        case 3:
                            EditScreen.this.lightBitmap = EditScreen.this.applyAlpha(EditScreen.this.lightBitmap, 170);
                            break;
                        case 4:
                            EditScreen.this.lightBitmap = EditScreen.this.applyAlpha(EditScreen.this.lightBitmap, 200);
                            break;
                        case 5:
                            EditScreen.this.lightBitmap = EditScreen.this.applyAlpha(EditScreen.this.lightBitmap, 225);
                            break;
                        case 6:
                            EditScreen.this.lightBitmap = EditScreen.this.applyAlpha(EditScreen.this.lightBitmap, 255);
                            break;
                        default:
                            break;
                    }
                }
            }
            // Same loading and scaling for the overlay. overlayStrength selects its alpha through
            // the same level-to-alpha values as the light layer.
            if (EditScreen.this.overlayIndex != 0) {
                ImageLoader loader2 = EditScreen.this.imageLoader;
                StringBuilder sb2 = new StringBuilder();
                sb2.append("assets://");
                sb2.append(EditScreen.this.getString(R.string.overlayimgpath));
                sb2.append("/");
                sb2.append(EditScreen.this.overlayFiles[EditScreen.this.overlayIndex]);
                EditScreen.this.overlayBitmap = loader2.loadImageSync(sb2.toString());
                if (EditScreen.this.overlayBitmap != null) {
                    EditScreen.this.overlayBitmap = Bitmap.createScaledBitmap(EditScreen.this.overlayBitmap, EditScreen.sourceBitmap.getWidth(), EditScreen.sourceBitmap.getHeight(), false);
                }
                int i2 = EditScreen.this.overlayStrength;
                if (i2 != 0 && EditScreen.this.overlayBitmap != null) {
                    switch (i2) {
                        case 1:
                            EditScreen.this.overlayBitmap = EditScreen.this.applyAlpha(EditScreen.this.overlayBitmap, 20);
                            break;
                        case 2:
                            EditScreen.this.overlayBitmap = EditScreen.this.applyAlpha(EditScreen.this.overlayBitmap, 100);
                            break;
                        case 3:
                            EditScreen.this.overlayBitmap = EditScreen.this.applyAlpha(EditScreen.this.overlayBitmap, 170);
                            break;
                        case 4:
                            EditScreen.this.overlayBitmap = EditScreen.this.applyAlpha(EditScreen.this.overlayBitmap, 200);
                            break;
                        case 5:
                            EditScreen.this.overlayBitmap = EditScreen.this.applyAlpha(EditScreen.this.overlayBitmap, 225);
                            break;
                        case 6:
                            EditScreen.this.overlayBitmap = EditScreen.this.applyAlpha(EditScreen.this.overlayBitmap, 255);
                            break;
                        default:
                            break;
                    }
                }
            }
            // A non-zero frameIndex loads and scales the frame asset, which composeImage draws
            // over the result.
            if (EditScreen.this.frameIndex != 0) {
                ImageLoader loader3 = EditScreen.this.imageLoader;
                StringBuilder sb3 = new StringBuilder();
                sb3.append("assets://");
                sb3.append(EditScreen.this.getString(R.string.frameimgpath));
                sb3.append("/");
                sb3.append(EditScreen.this.frameFiles[EditScreen.this.frameIndex]);
                EditScreen.this.frameBitmap = loader3.loadImageSync(sb3.toString());
                if (EditScreen.this.frameBitmap != null) {
                    EditScreen.this.frameBitmap = Bitmap.createScaledBitmap(EditScreen.this.frameBitmap, EditScreen.sourceBitmap.getWidth(), EditScreen.sourceBitmap.getHeight(), false);
                }
            }
            // Builds the fx filter group from the listed config file at filterIndex, prefixed with
            // "config/". At 0 activeFilter keeps its value; the fx list clears it before starting
            // the task.
            if (EditScreen.this.filterIndex != 0) {
                EditScreen.this.activeFilter = new FilterConfigLoader(EditScreen.this, "config/" + EditScreen.this.filterConfigFiles[EditScreen.this.filterIndex]).createFilterGroup();
            }
        }

        @Override
        public Void doInBackground(Void... voidArr) {
            Bitmap bitmap = EditScreen.this.baseBitmap;
            return null;
        }

        /**
         * Composes on the UI thread, rebuilds the oval mask when the oval is on so the mask
         * reflects the new effects, shows the mask or the plain result, and dismisses the progress
         * dialog.
         */
        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            Bitmap bitmap = EditScreen.this.smoothedBitmap;
            // Base image precedence: smoothedBitmap, then baseBitmap, then sourceBitmap.
            if (bitmap == null && (bitmap = EditScreen.this.baseBitmap) == null) {
                EditScreen.this.filteredBitmap = EditScreen.this.composeImage(EditScreen.this.lightBitmap, EditScreen.this.overlayBitmap, EditScreen.this.activeFilter, EditScreen.sourceBitmap);
            } else {
                EditScreen.this.filteredBitmap = EditScreen.this.composeImage(EditScreen.this.lightBitmap, EditScreen.this.overlayBitmap, EditScreen.this.activeFilter, bitmap);
            }
            // updateOvalMask reads the filteredBitmap assigned just above, so it must run after
            // composition.
            if (EditScreen.this.ovalApplied) {
                EditScreen.this.updateOvalMask();
            }
            EditScreen.this.showFilteredBitmap(EditScreen.this.ovalApplied ? EditScreen.this.ovalMaskBitmap : EditScreen.this.filteredBitmap, true);
            ProgressDialog progressDialog = EditScreen.this.progressDialog;
            if (progressDialog != null && progressDialog.isShowing()) {
                EditScreen.this.progressDialog.dismiss();
            }
        }
    }

    /**
     * Saves the edited image and opens the save screen. onPreExecute shows a progress dialog and
     * hides sticker and text controls, so the capture of the container in the background step does
     * not include them.
     */
    private class SaveImageTask extends AsyncTask<Void, Void, Void> {
        private SaveImageTask() {
        }

        @Override
        public Void doInBackground(Void... voidArr) {
            AppState saver = EditScreen.this.appState;
            saver.saveBitmap(saver.captureView(EditScreen.this.resizeLayout));
            return null;
        }

        /**
         * The save screen and the interstitial open only while the progress dialog is still
         * showing.
         */
        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (EditScreen.this.progressDialog.isShowing()) {
                EditScreen.this.progressDialog.dismiss();
                EditScreen.this.startActivity(new Intent(EditScreen.this, Save_Screen.class));
                AdActivity.showInterstitialAd(EditScreen.this);
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            EditScreen.this.progressDialog = ProgressDialog.show(EditScreen.this, EditScreen.this.getString(R.string.pleasewait) + "...", EditScreen.this.getString(R.string.savingimage) + "...");
            EditScreen.this.clearSelections();
        }

        /**
         * On cancellation the dialog is dismissed and a "saved" toast is shown.
         */
        @Override
        public void onCancelled() {
            super.onCancelled();
            if (EditScreen.this.progressDialog.isShowing()) {
                EditScreen.this.progressDialog.dismiss();
            }
            EditScreen.this.showToast(EditScreen.this.getString(R.string.saved));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK && requestCode == 24) {
            intent.getData();
        }
    }

    /**
     * Back closes one level at a time, by editMode. At 0 it asks whether to discard and finishes
     * on Yes; at 1 it closes the open panel and restores the editor title; at 2 it fades out the
     * open sub-panel and clears the text icons and selections.
     */
    @Override
    public void onBackPressed() {
        int i = this.editMode;
        if (i == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.alert));
            builder.setMessage(getString(R.string.discardchanges));
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    EditScreen.this.finish();
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        } else if (i == 1) {
            if (this.frameLayout.getVisibility() != View.VISIBLE) {
                this.fxLayout.getVisibility();
            }
            showTitle(getString(R.string.editor), false);
            highlightTool(null, this.activeTool);
            switchPanel(null, this.currentPanel, 0);
        } else if (i == 2) {
            alphaAnimationReverse(this.currentSubView);
            resetTextIcons();
            clearSelections();
            this.currentSubView = null;
        }
    }

    /**
     * Sets up a title-less, full-screen window and builds the views. It then adds the handlers
     * that need every view bound: both texture seek bars, the rectangle drag and the image touch.
     * Finally it removes the toolbar rows switched off by flag string resources.
     */
    @Override
    public void onCreate(Bundle bundle) {
        // Feature 1 is Window.FEATURE_NO_TITLE; it must be requested before the content view is
        // set.
        requestWindowFeature(1);
        super.onCreate(bundle);
        // 1024 is WindowManager.LayoutParams.FLAG_FULLSCREEN, passed as both value and mask.
        getWindow().setFlags(1024, 1024);
        setContentView(R.layout.sky_editor);
        dimPaintDark = new Paint();
        dimPaintDark.setAlpha(190);
        dimPaintLight = new Paint();
        dimPaintLight.setAlpha(120);
        // The loader must be initialised before bindViews, whose tasks call loadImageSync.
        this.imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        bindViews();
        this.moveImage.setImageBitmap(sourceBitmap);
        // On release of a user drag, stores the light level, re-renders the light layer and
        // recomposes.
        this.opacitySeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onStartTrackingTouch(IndicatorSeekBar indicatorSeekBar) {
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar indicatorSeekBar) {
                if (EditScreen.this.seekUpdating) {
                    EditScreen.this.lightLevel = indicatorSeekBar.getProgress();
                    EditScreen.this.lightBitmap = EditScreen.this.applyLightLevel(indicatorSeekBar.getProgress());
                    new ApplyEffectTask().execute(new Void[0]);
                }
            }

            @Override
            public void onSeeking(SeekParams seekParams) {
                EditScreen.this.seekUpdating = seekParams.fromUser;
            }
        });
        // On release of a user drag, stores the overlay strength, re-renders the overlay layer and
        // recomposes.
        this.overlaySeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onStartTrackingTouch(IndicatorSeekBar indicatorSeekBar) {
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar indicatorSeekBar) {
                if (EditScreen.this.seekUpdating) {
                    EditScreen.this.overlayStrength = indicatorSeekBar.getProgress();
                    EditScreen.this.overlayBitmap = EditScreen.this.applyBlur(indicatorSeekBar.getProgress());
                    new ApplyEffectTask().execute(new Void[0]);
                }
            }

            @Override
            public void onSeeking(SeekParams seekParams) {
                EditScreen.this.seekUpdating = seekParams.fromUser;
            }
        });
        // Dragging the image behind the rectangle window is handled by MoveGestureListener; this
        // override passes every event on to it.
        this.moveImage.setOnTouchListener(new MoveGestureListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() != MotionEvent.ACTION_MOVE) {
                    motionEvent.getAction();
                }
                return super.onTouch(view, motionEvent);
            }
        });
        this.gestureView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // A touch while an oval size is chosen moves the clear oval to the touch point.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && EditScreen.this.cropMode) {
                    EditScreen.this.gestureView.getLocationOnScreen(new int[2]);
                    EditScreen.this.touchX = (int) motionEvent.getX();
                    EditScreen.this.touchY = (int) motionEvent.getY();
                    EditScreen.this.updateOvalMask();
                }
                // Any touch on the image also closes the open sub-panel, resets the text icons and
                // drops sticker and text selection. Returning false leaves the event unconsumed.
                EditScreen.this.alphaAnimationReverse(EditScreen.this.currentSubView);
                EditScreen.this.resetTextIcons();
                EditScreen.this.clearSelections();
                EditScreen.this.currentSubView = null;
                return false;
            }
        });
        // Each optional row is kept only when its flag string resource is exactly "true".
        if (!getString(R.string.flag_menu_texture).equals("true")) {
            this.bottomLayout.removeView(this.textureRow);
        }
        if (!getString(R.string.flag_menu_overlay).equals("true")) {
            this.bottomLayout.removeView(this.overlaysRow);
        }
        if (!getString(R.string.flag_insta).equals("true")) {
            this.bottomLayout.removeView(this.instagramRow);
        }
        if (!getString(R.string.flag_smooth).equals("true")) {
            this.bottomLayout.removeView(this.smoothRow);
        }
        if (!getString(R.string.flag_menu_blur_oval).equals("true")) {
            this.bottomLayout.removeView(this.blurCircleRow);
        }
        if (!getString(R.string.flag_menu_blur_rect).equals("true")) {
            this.bottomLayout.removeView(this.blurRectRow);
        }
        // UnsatisfiedLinkError from getInstance means the native smoothing code could not be
        // linked, so the smooth row is removed even when its flag is on.
        try {
            this.skinSmoother = AmniXSkinSmooth.getInstance();
        } catch (UnsatisfiedLinkError unused) {
            this.bottomLayout.removeView(this.smoothRow);
        }
    }

    /**
     * Dismisses an open progress dialog so it does not outlive the destroyed activity's window.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ProgressDialog progressDialog = this.progressDialog;
        if (progressDialog != null && progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Layers are applied in a fixed order: light, then overlay, then the effect group, with the
     * frame drawn on top. The light and overlay layers are read from the fields, and
     * smoothedBitmap takes priority over source as input. With no filters added, the group is not
     * set. The framed result is ARGB_4444, sized to baseBitmap or, failing that, the source.
     */
    public Bitmap composeImage(Bitmap light, Bitmap overlay, GPUImageFilterGroup filterGroup, Bitmap source) {
        Bitmap framed;
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        if (this.lightBitmap != null) {
            GPUImageTwoInputFilter lightFilter = new GPUImageScreenBlendFilter();
            lightFilter.setBitmap(this.lightBitmap);
            group.addFilter(lightFilter);
        }
        if (this.overlayBitmap != null) {
            GPUImageTwoInputFilter overlayFilter = new GPUImageOverlayBlendFilter();
            overlayFilter.setBitmap(this.overlayBitmap);
            group.addFilter(overlayFilter);
        }
        if (filterGroup != null) {
            group.addFilter(filterGroup);
        }
        // The source is set first and then replaced by smoothedBitmap when one exists.
        GPUImage gpuImage = new GPUImage(this);
        this.filterChain = group;
        gpuImage.setImage(source);
        Bitmap smoothed = this.smoothedBitmap;
        if (smoothed != null) {
            gpuImage.setImage(smoothed);
        } else {
            gpuImage.setImage(source);
        }
        // The filter is set only when at least one layer was added; otherwise no filter is set and
        // the image renders unfiltered.
        if (group.getFilters().size() > 0) {
            gpuImage.setFilter(group);
        }
        gpuImage.requestRender();
        Bitmap b = gpuImage.getBitmapWithFilterApplied();
        // Without a frame, the rendered bitmap is returned as it is.
        if (this.frameBitmap == null) {
            return b;
        }
        if (this.baseBitmap == null) {
            framed = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_4444);
        } else {
            framed = Bitmap.createBitmap(this.baseBitmap.getWidth(), this.baseBitmap.getHeight(), Bitmap.Config.ARGB_4444);
        }
        Canvas canvas = new Canvas(framed);
        // The frame is drawn last at the origin, over the rendered image. Both were scaled to the
        // source size, so they line up when baseBitmap matches that size.
        canvas.drawBitmap(b, 0.0f, 0.0f, (Paint) null);
        canvas.drawBitmap(this.frameBitmap, 0.0f, 0.0f, (Paint) null);
        return framed;
    }

}
