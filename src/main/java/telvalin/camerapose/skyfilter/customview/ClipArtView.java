/*
 * A clip-art overlay that sits in a RelativeLayout parent and can be dragged, resized about its
 * centre, rotated, flipped and tinted. Each change to its geometry or look is also written to its
 * ClipArtEntity, so setClipArtEntity must be called before any touch or button handler runs. That
 * method sizes the box from the entity's stored params or from coordinates scaled by
 * ClipArtConfig, loads the bitmap, and then replays the stored rotation and flip. The touch
 * handlers share the offset, centre and start fields: each handler captures them on ACTION_DOWN
 * and reads them on ACTION_MOVE. The frozen flag blocks dragging, zooming, rotating and closing,
 * but not edit or flip.
 */
package telvalin.camerapose.skyfilter.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.os.Handler;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import telvalin.camerapose.R;

import clipart.ClipArtConfig;
import clipart.entity.ClipArtEntity;
import colorpicker.ColorPickerClickListener;
import colorpicker.ColorPickerDialogBuilder;
import colorwheel.ColorPickerView;

import java.io.Serializable;

public class ClipArtView extends RelativeLayout implements Serializable {
    /**
     * Always this view; the anonymous listeners use it to reach the box's own layout params.
     */
    RelativeLayout container;
    public LayoutInflater inflater;
    public ClipArtListener listener;
    public ClipArtEntity clipArtEntity;
    ClipArtConfig clipArtConfig;
    RelativeLayout parentLayout;
    DisplayImageOptions imageOptions;
    ImageView imageView;
    Button closeButton, rotateButton, zoomButton, editButton, flipButton, outRingButton;
    boolean frozen = false;
    /**
     * Meaning depends on the handler. Dragging stores raw touch minus margin, zooming stores the
     * raw touch-down point, and rotating stores the touch-down vector from the centre with y
     * pointing up.
     */
    int touchOffsetX, touchOffsetY;
    int oldWidth, oldHeight;
    int startLeftMargin, startTopMargin;
    /**
     * Kept between fitImage runs; branches that do not recompute it reuse the last stored value.
     */
    private int heightOffset;
    /**
     * Rotation centre in the parent's coordinates, fixed at touch-down.
     */
    int centerX, centerY;
    float startRotation;
    Context context;

    @SuppressLint("ClickableViewAccessibility")
    public ClipArtView(final Context context, ClipArtConfig clipArtConfig) {
        super(context);
        final Context ctx = this.context = context;
        this.clipArtConfig = clipArtConfig;
        container = this;
        // Images are cached in memory and on disk, follow EXIF orientation, show the loading
        // drawable while pending, and decode as ARGB_8888.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.considerExifParams(true);
        builder.showImageOnLoading(ContextCompat.getDrawable(context, R.drawable.ic_loading));
        builder.bitmapConfig(Bitmap.Config.ARGB_8888);
        imageOptions = builder.build();

        touchOffsetX = 0;
        touchOffsetY = 0;
        centerX = 0;
        centerY = 0;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.sky_clipart, this, true);

        imageView = (ImageView) findViewById(R.id.stikerimage);
        // The tag holds the last tint colour passed to setColor; it is 0 until then.
        imageView.setTag(0);
        closeButton = (Button) findViewById(R.id.close);
        rotateButton = (Button) findViewById(R.id.rotate);
        zoomButton = (Button) findViewById(R.id.zoom);
        editButton = (Button) findViewById(R.id.edit);
        flipButton = (Button) findViewById(R.id.flip);
        outRingButton = (Button) findViewById(R.id.outring);


        imageView.setOnTouchListener(new View.OnTouchListener() {
            // Both callbacks return false, and onTouch ignores the detector's result, so it never
            // changes what the drag handler returns.
            final GestureDetector gestureDetector;

            {
                /* initailize gesturedetector */
                gestureDetector = new GestureDetector(ctx, new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        return false;
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        return false;
                    }
                });
            }

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // While frozen, returning true consumes the event and the box does not move.
                if (frozen) return frozen;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();

                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        container.performClick();
                        showButtons();
                        // The offset keeps the finger on the same spot of the box. Example: raw x
                        // 500 and leftMargin 300 give offset 200, so a move to raw x 560 sets
                        // leftMargin to 360.
                        touchOffsetX = (int) (event.getRawX() - params.leftMargin);
                        touchOffsetY = (int) (event.getRawY() - params.topMargin);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int x = (int) event.getRawX();
                        int y = (int) event.getRawY();
                        parentLayout = (RelativeLayout) getParent();

                        // Each axis is checked on its own, so at least half the box stays inside
                        // the parent. Example: with width 200 and a parent 1080 wide, left must
                        // lie in (-100, 980); outside that range only the other axis can still
                        // move.
                        if (x - touchOffsetX > -(container.getWidth() * 1 / 2) && x - touchOffsetX < parentLayout.getWidth() - container.getWidth() / 2)
                            params.leftMargin = x - touchOffsetX;

                        if (y - touchOffsetY > -(container.getHeight() * 1 / 2) && y - touchOffsetY < parentLayout.getHeight() - container.getHeight() / 2)
                            params.topMargin = y - touchOffsetY;

                        // Large negative right and bottom margins keep RelativeLayout from
                        // shrinking the box as it nears the parent's right or bottom edge.
                        params.rightMargin = -1000;
                        params.bottomMargin = -1000;

                        container.setLayoutParams(params);
                        // The entity receives the same params object, so its stored layout follows
                        // the view.
                        clipArtEntity.setLayoutParams(params);
                        break;
                    default:
                        break;
                }
                container.invalidate();
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });

        zoomButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (frozen) return frozen;
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The start point, size and margins are fixed at touch-down, so each MOVE
                        // is computed from the start rather than adding up.
                        touchOffsetX = x;
                        touchOffsetY = y;
                        oldWidth = container.getWidth();
                        oldHeight = container.getHeight();
                        int location[] = new int[2];
                        container.getLocationOnScreen(location);
                        startLeftMargin = params.leftMargin;
                        startTopMargin = params.topMargin;
                        break;

                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_UP:
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // This is the screen angle of the drag vector, normalised to 0–360 so that
                        // subtracting the box rotation below works in the box's own frame.
                        float angle = (float) Math.toDegrees(Math.atan2(y - touchOffsetY, x - touchOffsetX));
                        if (angle < 0) angle = 360 + angle;
                        int dx = x - touchOffsetX;
                        int dy = y - touchOffsetY;
                        double distance = Math.sqrt(dx * dx + dy * dy);
                        // The drag vector is rotated into the box's frame. Example: with the box
                        // rotated 90° and the finger moved 50 px down, the angle is 90, 90−90 is
                        // 0, so ndx is 50 and ndy is 0; the width grows by 100 and the height
                        // stays the same.
                        int ndx = (int) (distance * Math.cos(Math.toRadians(angle - container.getRotation())));
                        int ndy = (int) (distance * Math.sin(Math.toRadians(angle - container.getRotation())));

                        // Doubled because the box grows on both sides at once.
                        int newWidth = (int) (oldWidth + ndx * 2);
                        int newHeight = (int) (oldHeight + ndy * 2);
                        // Only the width is range-checked, and the bounds come from the canvas:
                        // with a canvas 1080 wide, 154 < newWidth < 1350. Height and margins
                        // change only when the width passes.
                        if (newWidth > clipArtConfig.getCanvasWidth() / 7 && newWidth < clipArtConfig.getCanvasWidth() + clipArtConfig.getCanvasWidth() / 4) {
                            params.width = newWidth;
                            params.height = newHeight;
                            // The margins move back by ndx and ndy, so the growth is split
                            // evenly and the box stays centred.
                            params.leftMargin = startLeftMargin - (ndx);
                            params.topMargin = startTopMargin - (ndy);
                        }
                        container.setLayoutParams(params);
                        clipArtEntity.setLayoutParams(params);
                        break;
                    default:
                        break;
                }
                // Fires the container's long-click listener on every zoom event, including down
                // and up.
                container.performLongClick();
                container.invalidate();
                return true;
            }
        });
        rotateButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (frozen) return frozen;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();

                // Subtracting the parent's screen position puts the touch in the parent's
                // coordinates, the same space as the margins.
                parentLayout = (RelativeLayout) getParent();
                int location[] = new int[2];
                parentLayout.getLocationOnScreen(location);
                int touchX = (int) event.getRawX() - location[0];
                int touchY = (int) event.getRawY() - location[1];

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        startRotation = container.getRotation();

                        // getWidth and getHeight here belong to this ClipArtView, so the centre is
                        // margin plus half its own size.
                        centerX = layoutParams.leftMargin + getWidth() / 2;
                        centerY = layoutParams.topMargin + getHeight() / 2;

                        touchOffsetX = touchX - centerX;
                        // y is flipped (centre minus touch) so atan2 works with y pointing up.
                        touchOffsetY = centerY - touchY;
                        break;
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_UP:
                        break;

                    case MotionEvent.ACTION_MOVE:
                        double a1 = Math.atan2(touchOffsetY, touchOffsetX);
                        double a2 = Math.atan2(centerY - touchY, touchX - centerX);
                        // Start angle minus current angle gives a positive value for clockwise
                        // finger motion, which matches View rotation. Example: touch-down 100 px
                        // right of the centre (a1 = 0°) and a move to 100 px below it (a2 = −90°)
                        // give 90, a quarter turn clockwise.
                        double angle = Math.toDegrees(a1) - Math.toDegrees(a2);
                        // Truncated to whole degrees and wrapped to 0–359, then added to the start
                        // rotation mod 360. Example: −30 becomes 330; with a start of 50, (50+330)
                        // % 360 = 20.
                        int idle = (int) angle;
                        if (idle < 0) idle = 360 + idle;
                        container.setLayerType(LAYER_TYPE_HARDWARE, null);
                        setRotationAngle((float) ((startRotation + idle) % 360));
                        break;
                    default:
                        break;
                }
                container.invalidate();
                return true;
            }
        });

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close only notifies; removing the view is up to the listener, and nothing
                // happens while frozen or when no listener is set.
                if (!frozen && listener != null)
                    listener.onClose(container);
            }
        });

        editButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is told with a null path, then the colour-wheel dialog opens
                // whether or not the view is frozen.
                if (listener != null)
                    listener.onEdit(null, container);
                ColorPickerDialogBuilder dialogBuilder = ColorPickerDialogBuilder.with(ctx);
                dialogBuilder.wheelType(ColorPickerView.WheelType.CIRCLE);
                dialogBuilder.setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int selectedColor, Integer[] allColors) {
                        // The picked colour goes through convertColor before it reaches
                        // setColor.
                        setColor(clipArtConfig.convertColor(selectedColor));
                    }
                });
                // Cancel only dismisses the dialog; the current tint stays.
                dialogBuilder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                dialogBuilder.build().show();
            }
        });
        flipButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                flipImage();
            }
        });

        // Buttons start hidden. Each touch-down on the image shows them, and hiding them again is
        // left to callers of hideButtons.
        hideButtons();
    }

    /**
     * The entity's bitmap is used first. Without one, the image is loaded from the entity's URL
     * through Universal Image Loader; a success stores the bitmap back on the entity, and a
     * failure tries the entity's bitmap again before marking the load failed and showing the
     * loading drawable centred.
     */
    private void loadClipArt() {
        Bitmap bitmap = clipArtEntity.getBitmap(context);
        if (bitmap != null) {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            fitImage(bitmap);
        } else {
            ImageLoader.getInstance().loadImage(clipArtEntity.getImageUrl(), imageOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    if (bitmap != null) {
                        fitImage(bitmap);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        clipArtEntity.setBitmap(context, bitmap);
                        clipArtEntity.setResourceId(-1);
                    } else {
                        clipArtEntity.setLoadFailed(true);
                        imageView.setImageResource(R.drawable.ic_loading);
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    }
                }

                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    Bitmap bitmap = clipArtEntity.getBitmap(context);
                    if (bitmap != null) {
                        fitImage(bitmap);
                    } else {
                        clipArtEntity.setLoadFailed(true);
                        imageView.setImageResource(R.drawable.ic_loading);
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }
    }

    /**
     * Builds fresh params: the given size and top-left, with right and bottom margins set to minus
     * margin.
     */
    private void applyLayout(int w, int h, int left, int top, float margin) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.width = w;
        layoutParams.height = h;
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        layoutParams.rightMargin = (int) -margin;
        layoutParams.bottomMargin = (int) -margin;
        container.setLayoutParams(layoutParams);
        container.invalidate();
        clipArtEntity.setLayoutParams(layoutParams);
    }

    /**
     * Reuses the entity's stored params object as the container's params.
     */
    private void setParams(RelativeLayout.LayoutParams layoutParams) {
        container.setLayoutParams(layoutParams);
        container.invalidate();
        clipArtEntity.setLayoutParams(layoutParams);
    }

    /**
     * Runs 500 ms later on the calling thread's Looper, using the sizes the container has by then.
     * It fits one side of the box to the bitmap's aspect ratio and moves the margins by half the
     * leftover, so the image stays centred. The bitmap is set last.
     */
    public void fitImage(final Bitmap bitmap) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
                int horizontalOffset = 0;
                int verticalOffset = 0;
                int newHeight = 0;
                int newWidth = 0;
                // except for a wide container, the vertical offset is the last stored height offset
                if (container.getWidth() > container.getHeight()) {
                    newHeight = container.getHeight();
                    newWidth = newHeight * bitmap.getWidth() / bitmap.getHeight();
                    horizontalOffset = container.getWidth() - newWidth;
                } else if (container.getWidth() < container.getHeight() || (bitmap.getWidth() >= bitmap.getHeight() && container.getWidth() < container.getHeight())) {
                    newWidth = container.getWidth();
                    newHeight = newWidth * bitmap.getHeight() / bitmap.getWidth();
                    heightOffset = container.getHeight() - newHeight;
                    verticalOffset = heightOffset;
                } else if (bitmap.getWidth() < bitmap.getHeight() && container.getWidth() >= container.getHeight()) {
                    newHeight = container.getHeight();
                    newWidth = newHeight * bitmap.getWidth() / bitmap.getHeight();
                    verticalOffset = heightOffset;
                } else if (bitmap.getWidth() <= bitmap.getHeight() && container.getWidth() >= container.getHeight()) {
                    newWidth = container.getWidth();
                    newHeight = container.getHeight();
                    verticalOffset = heightOffset;
                } else {
                    newWidth = container.getWidth();
                    newHeight = bitmap.getHeight() * newWidth / bitmap.getWidth();
                    heightOffset = container.getHeight() - newHeight;
                    verticalOffset = heightOffset;
                }

                if (newWidth != container.getWidth()) {
                    layoutParams.width = newWidth;
                }
                if (newHeight != container.getHeight()) {
                    layoutParams.height = newHeight;
                }
                if (verticalOffset != 0) {
                    // Half the leftover goes to each of top and bottom, which keeps the image
                    // centred vertically.
                    layoutParams.topMargin += verticalOffset / 2;
                    layoutParams.bottomMargin += verticalOffset / 2;
                }

                if (horizontalOffset != 0) {
                    layoutParams.leftMargin += horizontalOffset / 2;
                    layoutParams.rightMargin += horizontalOffset / 2;
                }

                clipArtEntity.setLayoutParams(layoutParams);
                container.invalidate();
                imageView.setImageBitmap(bitmap);
            }
        }, 500L);

    }

    public void hideButtons() {
        closeButton.setVisibility(View.INVISIBLE);
        rotateButton.setVisibility(View.INVISIBLE);
        zoomButton.setVisibility(View.INVISIBLE);
        editButton.setVisibility(View.INVISIBLE);
        flipButton.setVisibility(View.INVISIBLE);
        outRingButton.setVisibility(View.INVISIBLE);
    }

    public void showButtons() {
        closeButton.setVisibility(View.VISIBLE);
        rotateButton.setVisibility(View.VISIBLE);
        zoomButton.setVisibility(View.VISIBLE);
        editButton.setVisibility(View.VISIBLE);
        flipButton.setVisibility(View.VISIBLE);
        outRingButton.setVisibility(View.VISIBLE);
    }

    public void flipImage() {
        // A 180° turn about the Y axis mirrors the image left to right; the entity's flip flag is
        // toggled in step.
        imageView.setRotationY(imageView.getRotationY() == 180 ? 0 : 180);
        clipArtEntity.toggleFlip();
    }

    /**
     * The angle is applied to the whole container, buttons included, and stored on the entity.
     */
    public void setRotationAngle(float angle) {
        container.setLayerType(LAYER_TYPE_HARDWARE, null);
        container.setRotation(angle);
        container.invalidate();
        clipArtEntity.setRotation(angle);
    }

    public ClipArtEntity getClipArtEntity() {
        return clipArtEntity;
    }

    public int getImageOpacity() {
        // Maps alpha 0–1 to 0–255. Example: 0.5 gives Math.round(127.5) = 128.
        return Math.round(imageView.getAlpha() * 255);
    }

    public float getOpacity() {
        return imageView.getAlpha();
    }

    public void setClipArtEntity(ClipArtEntity entity) {
        clipArtEntity = entity;
        // Stored params are reused as they are. Otherwise the entity's coordinates are scaled by
        // the config and padded by 12 dp on each side. Example: at density 2 the margin is 24 px,
        // so a scaled width of 200 becomes 248 and a scaled left of 100 becomes 76.
        if (entity.getLayoutParams() != null) {
            setParams(clipArtEntity.getLayoutParams());
        } else {
            float margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
            float left = clipArtEntity.getLeft();
            float top = clipArtEntity.getTop();
            float paddingWidth = clipArtEntity.getWidth();
            float paddingHeight = clipArtEntity.getHeight();

            left = clipArtConfig.scaleX(left);
            top = clipArtConfig.scaleY(top);
            paddingWidth = clipArtConfig.scaleX(paddingWidth);
            paddingHeight = clipArtConfig.scaleY(paddingHeight);

            applyLayout((int) (paddingWidth + 2 * margin), (int) (paddingHeight + 2 * margin), (int) (left - margin), (int) (top - margin), margin);
        }
        loadClipArt();
        setRotationAngle(clipArtEntity.getRotation());
        // The flag is toggled first so that flipImage's own toggle sets it back to flipped while
        // mirroring the view.
        if (clipArtEntity.isFlipped()) {
            clipArtEntity.toggleFlip();
            flipImage();
        }
    }

    /**
     * Each output channel is 0.33·(R+G+B) plus that channel of the colour, so the image turns grey
     * and is then shifted toward the colour; alpha is untouched. Example: pixel (90,90,90) with
     * colour (100,0,0) gives about (189,89,89). The drawable must not be null.
     */
    public void setColor(int color) {
        imageView.getDrawable().setColorFilter(null);
        imageView.getDrawable().setColorFilter(new ColorMatrixColorFilter(new float[]{
                0.33f, 0.33f, 0.33f, 0, Color.red(color),
                0.33f, 0.33f, 0.33f, 0, Color.green(color),
                0.33f, 0.33f, 0.33f, 0, Color.blue(color),
                0, 0, 0, 1, 0
        }));
        imageView.setTag(color);
        container.performLongClick();
        // The tag keeps the raw colour, while the entity stores the colour after convertColor.
        clipArtEntity.setColor(clipArtConfig.convertColor(color));
    }


    public void setColor(String hex) {
        // Color.parseColor throws IllegalArgumentException for strings it cannot parse.
        setColor(Color.parseColor(hex));
    }
    /**
     * Blocks dragging, zooming, rotating and closing, but not edit or flip.
     */
    public void setFreeze(boolean frozen){
        this.frozen = frozen;
    }

    /**
     * The new bitmap is stored on the entity at once, but it appears only when fitImage's delayed
     * run executes.
     */
    public void setImage(Bitmap bitmap) {
        clipArtEntity.setBitmap(context, bitmap);
        fitImage(bitmap);
        container.performLongClick();
    }

    public void setOnClipArtListener(ClipArtListener listener) {
        this.listener = listener;
    }

    public void setScaleType(ImageView.ScaleType type) {
        imageView.setScaleType(type);
    }

    /**
     * onClose receives the whole clip-art view, and onEdit is always called here with a null path.
     */
    public interface ClipArtListener {
        void onClose(View v);

        void onEdit(String path, View v);
    }
}
