/*
 * Builds a text sticker that can be dragged, resized, rotated, mirrored and edited: a
 * RelativeLayout inflated from R.layout.textart that holds an AutoResizeTextView, a background
 * image and five control buttons. Touch listeners on the text and the buttons change the
 * container's layout params, its rotation or the text's mirroring, and they write each change into
 * the attached TextArtEntity so the entity matches what is on screen. setTextArtEntity must run
 * before any drag, zoom, rotate or flip, because those paths call the entity without a null check.
 * That method rebuilds position, size, rotation, text, color, font, alpha, style and mirroring
 * from the entity. Edit and delete requests go out through OnTextArtListener, and hideControls
 * ends both editing and the visible controls.
 */
package telvalin.camerapose.skyfilter.customview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import telvalin.camerapose.R;

import appdata.AppState;

import clipart.ClipArtConfig;

import clipart.entity.TextArtEntity;

import java.io.Serializable;

public class TextArtView extends RelativeLayout  implements Serializable {

    /**
     * Model that every on-screen change is copied into; it is null until setTextArtEntity is
     * called.
     */
    public TextArtEntity textArtEntity;
    public OnTextArtListener listener;

    /**
     * Callbacks to the host: onDeleteRequested fires from the close button before the view is
     * removed, and onTextEdited fires on a double tap with the current text.
     */
    public interface OnTextArtListener {
        void onDeleteRequested(View child);
        void onTextEdited(View container, String newText);
    }

    /**
     * Read again from getParent() on drag and rotate ACTION_DOWN and on close, because during the
     * constructor the view has not been added to a parent yet.
     */
    RelativeLayout parentLayout;
    public LayoutInflater inflater;
    public  AutoResizeTextView textView;
    RelativeLayout container = this;
    Button closeButton;
    Button zoomButton;
    Button flipButton;
    Button outlineButton;
    Button rotateButton;
    ImageView backgroundView;
    Activity activity;
    /**
     * Shared by all three touch listeners, each with its own meaning: for dragging, the raw touch
     * minus the margins; for zooming, the raw start point; for rotating, the vector from the pivot
     * to the touch with y pointing up.
     */
    int touchOffsetX = 0;
    int touchOffsetY = 0;
    /**
     * Screen position of the container's centre, set on rotate ACTION_DOWN and reused on each
     * ACTION_MOVE.
     */
    int pivotX = 0;
    int pivotY = 0;

    /**
     * Size and margins captured on zoom ACTION_DOWN, so each move is measured from the start of
     * the gesture and changes do not pile up.
     */
    int previousWidth;
    int previousHeight;
    float startLeftMargin;
    float startTopMargin;
    float startRotation;
    /**
     * Screen size from AppState; index 0 sets the zoom limits.
     */
    int screenSize[];
    ClipArtConfig screenScaler;

    /**
     * Wires up the inflated children and their listeners; the entity is attached later through
     * setTextArtEntity.
     */
    public TextArtView(Activity activity, ClipArtConfig screenScaler) {
        super(activity);
        this.activity =  activity;
        this.screenScaler =  screenScaler;
        screenSize = new AppState(activity).getScreenSize();


        inflater =(LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root adds the layout's views directly into this
        // RelativeLayout, so the findViewById calls below search this view.
        inflater.inflate(R.layout.textart,this);
        parentLayout =  (RelativeLayout) this.getParent();

        textView =  findViewById(R.id.textviewart);
        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // The guard matters because setText a few lines down fires this watcher before any
                // entity is attached.
                if (textArtEntity != null) {
                    textArtEntity.setText(s.toString());
                }
            }
        });

        textView.setText(activity.getString(R.string.txt_double_tap_to_edit));
        textView.setGravity(Gravity.CENTER);
        // A starting size of 400 with a minimum of 8 lets AutoResizeTextView shrink the text until
        // it fits whatever box the container gets.
        textView.setEnableSizeCache(true);
        textView.setTextSize(400);
        textView.setMinTextSize(8);
        this.closeButton = (Button) this.findViewById(R.id.close);
        this.rotateButton = (Button) this.findViewById(R.id.rotate);
        this.zoomButton = (Button) this.findViewById(R.id.zoom);
        this.flipButton = (Button) this.findViewById(R.id.flip);
        this.outlineButton = (Button) this.findViewById(R.id.outring);
        this.backgroundView = (ImageView) this.findViewById(R.id.ivtextbackground);


        textView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                //return to prevent default OS long click menu for selecting text to appear
                return ;
            }
        });


        textView.setOnTouchListener(new OnTouchListener() {
            GestureDetector gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    // A double tap switches the text into edit mode; being selected is the flag
                    // onTouch checks to stop dragging, and hideControls clears it again.
                    textView.setFocusable(true);
                    textView.setFocusableInTouchMode(true);
                    textView.setClickable(true);
                    textView.setSelected(true);
                    textView.setCursorVisible(true);

                    // Returning false in both branches means the gesture detector never claims the
                    // event.
                    if (listener == null) return false;
                    listener.onTextEdited(container, textView.getText().toString());
                    return false;
                }
            });

            public boolean onTouch(View v, MotionEvent event) {
                container.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                RelativeLayout.LayoutParams parm = (RelativeLayout.LayoutParams) container.getLayoutParams();
                // While editing, touches pass through untouched so the text view can handle caret
                // and selection itself.
                if (textView.isSelected()) {
                    return false;
                } else
                    switch (event.getAction()&MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            container.performClick();
                            // Read the parent here because the move branch needs its width and
                            // height to bound the drag.
                            parentLayout = (RelativeLayout) container.getParent();
                            container.performClick();
                            closeButton.setVisibility(View.VISIBLE);
                            rotateButton.setVisibility(View.VISIBLE);
                            zoomButton.setVisibility(View.VISIBLE);
                            flipButton.setVisibility(View.VISIBLE);
                            outlineButton.setVisibility(View.VISIBLE);
                            // Stores how far the finger is from the container's top-left corner,
                            // so the view keeps that offset while it moves instead of jumping to
                            // put its corner under the finger.
                            touchOffsetX = (int) (event.getRawX() - parm.leftMargin);
                            touchOffsetY = (int) (event.getRawY() - parm.topMargin);

                            break;
                        case MotionEvent.ACTION_MOVE:
                            int currentX = (int) event.getRawX();
                            int currentY = (int) event.getRawY();
                            // Make sure text view fits within layout
                            if (currentX - touchOffsetX > -(container.getWidth() * 1 / 2) && currentX - touchOffsetX < parentLayout.getWidth() - (container.getWidth() / 2))
                            {
                                parm.leftMargin = currentX - touchOffsetX;
                            }

                            if (currentY - touchOffsetY > -(container.getHeight() * 1 / 2) && currentY - touchOffsetY < parentLayout.getHeight() - (container.getHeight() / 2)) {
                                parm.topMargin = currentY - touchOffsetY;
                            }

                            // Large negative right and bottom margins let the view sit partly past
                            // the parent's right or bottom edge without RelativeLayout squeezing
                            // its width or height.
                            parm.rightMargin = -1000;
                            parm.bottomMargin = -1000;
                            container.setLayoutParams(parm);
                            // Uses the entity with no null check, so a drag before
                            // setTextArtEntity would throw.
                            textArtEntity.setLayoutParams(parm);
                            break;
                    }



                container.invalidate();
                // The gesture detector sees every event, including those the move code handled, so
                // double taps are still detected.
                return gestureDetector.onTouchEvent(event);
            }
        });

        zoomButton.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int currentX = (int) event.getRawX();
                int currentY = (int) event.getRawY();
                RelativeLayout.LayoutParams parm = (RelativeLayout.LayoutParams) container.getLayoutParams();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Here the offsets hold the raw start point of the zoom drag, not a
                        // distance from the margins.
                        touchOffsetX = currentX;
                        touchOffsetY = currentY;
                        previousWidth = container.getWidth();
                        previousHeight = container.getHeight();
                        int[] location = new int[2];
                        container.getLocationOnScreen(location);

                        startLeftMargin = parm.leftMargin;
                        startTopMargin = parm.topMargin;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Add padding while resizing
                        int paddingDps = 12;
                        // Adds 12dp of margin around the text inside the container;
                        // setTextArtEntity pads by the same amount on each side.
                        final int paddingPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingDps, getResources().getDisplayMetrics());
                        RelativeLayout.LayoutParams textViewParms = (RelativeLayout.LayoutParams) textView.getLayoutParams();
                        textViewParms.setMargins(paddingPixels, paddingPixels, paddingPixels, paddingPixels);
                        textView.setLayoutParams(textViewParms);

                        // Get angle of the drag
                        float angle = (float) Math.toDegrees(Math.atan2(
                                (currentY - touchOffsetY),
                                (currentX - touchOffsetX)));
                        // atan2 gives -180..180; adding 360 to negative values maps the angle to
                        // 0..360.
                        if (angle < 0)
                            angle = 360 + angle;

                        // Get the size difference from a starting point. Rotate the size difference by the current angle of rotation
                        double distance = Math.sqrt(((currentX - touchOffsetX) * (currentX - touchOffsetX))
                                + ((currentY - touchOffsetY) * (currentY - touchOffsetY)));
                        // Projects the drag onto the container's own rotated axes, so dragging
                        // along the sticker's width changes width even when it is rotated; at
                        // rotation 0, a drag 50 px right gives x 50 and y 0.
                        int xWithOffsetCorrection = (int)(distance * Math.cos(Math.toRadians(angle - container.getRotation())));
                        int yWithOffsetCorrection = (int)(distance * Math.sin(Math.toRadians(angle - container.getRotation())));

                        // The box grows by twice the projection because the margin below shifts by
                        // one projection, which keeps the centre fixed: with previousWidth 300 and
                        // x 50, the width becomes 400 and leftMargin becomes startLeftMargin - 50.
                        int newWidth = previousWidth + 2 * xWithOffsetCorrection;
                        int newHeight = previousHeight + 2 * yWithOffsetCorrection;
                        // Shrinking stops once the fitted text is already below 8, while growing
                        // is still allowed.
                        if (parm.width > newWidth && textView.getTextSize() < 8.0f){
                            // do nothing
                             }else {
                            // The new width must lie strictly between a fifth of screenSize[0] and
                            // screenSize[0]; outside that range the width and margin stay
                            // unchanged for this event.
                            if(newWidth > screenSize[0] / 5 && newWidth < screenSize[0]) {
                                // Update layout width
                                parm.width = newWidth;

                                // Shift the margin so the view stays centered while it grows
                                parm.leftMargin = (int) (startLeftMargin - xWithOffsetCorrection);
                            }
                        }

                        if (parm.height > newHeight && textView.getTextSize() < 8.0f)
                        {
                            // do nothing
                        }  else {
                            // Height is checked against the same screenSize[0] limits as the
                            // width.
                            if(newHeight > screenSize[0] / 5 && newHeight < screenSize[0]) {
                                // Same as above
                                parm.height = newHeight;
                                parm.topMargin = (int) (startTopMargin - yWithOffsetCorrection);

                            }
                        }

                        container.setLayoutParams(parm);
                        textArtEntity.setLayoutParams(parm);
                        break;
                }

                container.invalidate();
                return true;
            }
        });

        rotateButton.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                RelativeLayout.LayoutParams parm = (RelativeLayout.LayoutParams) container.getLayoutParams();
                int currentX = (int) event.getRawX();
                int currentY = (int) event.getRawY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        parentLayout = (RelativeLayout) container.getParent();
                        int parentLocation[] = new int[2];
                        parentLayout.getLocationOnScreen(parentLocation);
                        startRotation = container.getRotation();
                        // Centre of the container in screen coordinates: its margin within the
                        // parent, plus half its size, plus the parent's own position on screen.
                        pivotX = parm.leftMargin + (container.getWidth() / 2) + parentLocation[0];
                        pivotY = parm.topMargin + (container.getHeight() / 2) + parentLocation[1];
                        touchOffsetX = currentX - pivotX;
                        // The y term is flipped (pivot minus touch) so that atan2 below measures
                        // angles counterclockwise, as in standard math axes.
                        touchOffsetY = pivotY - currentY;

                        break;
                    case MotionEvent.ACTION_MOVE:
                        double oldAngle = Math.toDegrees(Math.atan2(touchOffsetY, touchOffsetX));
                        double newAngle = Math.toDegrees(Math.atan2(pivotY - currentY, currentX - pivotX));
                        // Old minus new turns the counterclockwise math angle into the clockwise
                        // change View rotation uses; touching right of the pivot (0°) and dragging
                        // to directly below it (-90°) gives 90, a quarter turn clockwise.
                        int angle = (int) (oldAngle - newAngle);
                        if (angle < 0) {
                            angle = 360 + angle;
                        }
                        container.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                        // Adds the drag angle to the rotation at touch-down, and the modulo keeps
                        // the result under 360.
                        rotateTo((startRotation + angle) % 360);
                        break;
                }
                container.invalidate();
                return true;
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The listener is told first, while the container is still attached to its parent.
                if (listener != null) {
                    listener.onDeleteRequested(container);
                }
                parentLayout = (RelativeLayout) container.getParent();
                // Clicking the parent before removal gives the host's click handling a chance to
                // react to the removal.
                parentLayout.performClick();
                parentLayout.removeView(container);

            }
        });
        flipButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                flipText();
            }
        });

    }


    /**
     * Hides all five buttons and undoes what a double tap set, so touches drag the sticker again
     * instead of editing.
     */
    public void hideControls() {
        closeButton.setVisibility(View.INVISIBLE );
        rotateButton.setVisibility(View.INVISIBLE );
        zoomButton.setVisibility(View.INVISIBLE );
        outlineButton.setVisibility(View.INVISIBLE );
        flipButton.setVisibility(View.INVISIBLE );

        textView.setCursorVisible(false);
        textView.setSelected(false);
        textView.setFocusable(false);
        textView.setFocusableInTouchMode(false);
        textView.setClickable(false);
    }

    /**
     * Keeps the view's rotation and the entity's rotation equal; setTextArtEntity and the rotate
     * button both pass through here.
     */
    public void rotateTo( float angle) {
        container.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        container.setRotation( angle);
        container.invalidate();
        textArtEntity.setRotation(angle);

    }
    public void flipText () {
        // Mirroring is done by turning the text view 180° around its y axis; any other value is
        // reset to 180, and the entity's mirror flag is toggled to match.
        textView.setRotationY((textView.getRotationY() == 180f) ? 0f : 180f);
        textArtEntity.toggleMirror();

    }
    public void setOnTextArtListener(OnTextArtListener listener) {
        this.listener = listener;
    }


    /**
     * Used when the entity already carries layout params, which are applied to the view as they
     * are.
     */
    private void setParams( RelativeLayout.LayoutParams parm) {
        container.setLayoutParams(parm);
        container.invalidate();
        this.textArtEntity.setLayoutParams(parm);
    }

    /**
     * Builds fresh params from pixel values; the negative right and bottom margins equal the
     * padding, so the padded box is not squeezed at the parent's edge.
     */
    private void applyLayout (int width, int height, int leftMargin, int topMargin, float margin) {
        RelativeLayout.LayoutParams parm = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT );
        parm.width =  width;
        parm.height  = height;
        parm.leftMargin = leftMargin;
        parm.topMargin = topMargin;

        parm.rightMargin = -1*(int) margin;
        parm.bottomMargin = -1*(int) margin;

        container.setLayoutParams(parm);
        container.invalidate();
        this.textArtEntity.setLayoutParams(parm);
    }

    // Set text style {bold, italic, bold italic}
    private void setStyle( int style) {
        // Keeps the current typeface family and only changes the style; refitText then resizes the
        // text because bold or italic glyphs take a different width.
        textView.setTypeface(textView.getTypeface(), style);
        textView.refitText();
        textView.invalidate();
    }

    public void setText(String text) {
        textView.setText(text);
        this.textArtEntity.setText(text);
    }

    public void setTextGravity(int gravity) {
        textView.setGravity(gravity);
        this.textArtEntity.setGravity(gravity);
    }

    /**
     * A null color string is ignored; a string Color.parseColor cannot read throws from here.
     */
    public void setTextColor (String textColor) {
        if(textColor != null)
        this.setTextColor(Color.parseColor(textColor));

    }

    public void setTextColor(int textColor) {

        // The color changes only when a screenScaler is present; the view gets the raw color and
        // the entity gets the result of convertColor.
        if( this.screenScaler != null)
        try {
            textView.setTextColor(textColor);
            this.textArtEntity.setTextColor(this.screenScaler.convertColor(textColor));
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTextAlpha(int alpha) {
        // Turns an integer alpha into a view alpha by dividing by 80, so 40 gives 0.5.
        float fAlpha = (float) (alpha / 80.0f);
        setTextAlpha(fAlpha);
    }

    public void setFontFromAssets(String fontPath) {
        // Fonts are loaded from the assets folder "Font/", while the entity stores only the
        // relative path, so reapplying it later loads the same file.
        Typeface tf = Typeface.createFromAsset(activity.getAssets(), "Font/" + fontPath);
        setFont(tf);
        this.textArtEntity.setFont(fontPath);
    }

    public void setTextAlpha(float alpha) {

        this.textView.setAlpha(alpha);
        // Stores the entity's alpha on the integer scale that getTextAlpha returns: a view alpha
        // of 0.5 is saved as 40.
        this.textArtEntity.setAlpha(Math.round(alpha * 80));
    }

    private void setFont(Typeface tf) {
        textView.setTypeface(tf);
        textView.refitText();
    }
    public float getAlpha() {
        return this.textView.getAlpha();
    }

    public void setBackgroundAlpha(int alpha) {
            // Uses the same division by 80 as setTextAlpha, so the two share an integer scale.
            this.backgroundView.setAlpha(alpha/80.0f);
    }

    public void setTextBackground(int color) {
        backgroundView.setBackgroundColor(color);
    }

    public int getTextGravity() {
        return this.textView.getGravity();
    }
    public TextPaint getPaint() {
        return this.textView.getPaint();
    }
    public int getTextAlpha() {
        return Math.round(80f * this.textView.getAlpha());
    }

    public TextArtEntity getTextArtEntity() {
        return textArtEntity;
    }


    /**
     * Attaches the entity and copies its state into the view; the entity is assigned first because
     * each setter below writes back into it.
     */
    public void setTextArtEntity( final TextArtEntity ent) {
        this.textArtEntity = ent;
        RelativeLayout.LayoutParams parm = ent.getLayoutParams();
        // Stored params are used as they are; without them, the box is built from the entity's x,
        // y, width and height.
        if (parm != null) {
            this.setParams(ent.getLayoutParams());
        } else {
            int paddingDps = 12;
            final float paddingPixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingDps, getResources().getDisplayMetrics());

            float x0 = ent.getX();
            float y0 = ent.getY();
            float W = ent.getWidth();
            float H = ent.getHeight();

            // Scales the entity's size to the screen and adds 12dp padding on each side; if scaleX
            // gives 200 and the padding is 36 px, the container width is 272, and the left margin
            // is the scaled x minus 36, so the text itself stays at the scaled position.
            int W_c = (int) (screenScaler.scaleX(W) + 2*paddingPixels);
            int H_c =(int) (screenScaler.scaleY(H) + 2*paddingPixels);
            int x_c = (int) ((screenScaler.scaleX(x0)) - paddingPixels);
            int y_c = (int) (screenScaler.scaleY(y0)- paddingPixels);
            this.applyLayout(W_c, H_c, x_c, y_c, paddingPixels);

        }

        float degrees = ent.getRotation();
        this.rotateTo(degrees);

        String text = ent.getText();
        this.setText(text);

        // Passes the entity's color through the int setter, which also stores the converted value
        // back into the entity.
        this.setTextColor(ent.getTextColor());

        String font = ent.getFont();
        if(font != null && !font.isEmpty()) {
            // A font path that cannot be loaded is logged and skipped, so the rest of the restore
            // still runs.
            try {
                this.setFontFromAssets(font);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String textAlignment =  ent.getTextAlignment();
        String backgroundColor = ent.getBackgroundColor();
              if(!textAlignment.equals("")) {

        }
        // Writing the alpha back converts it on the same scale of 80.
        this.setTextAlpha(ent.getAlpha());

        String textStyle   = ent.getTextStyle();
        if(textStyle != null && !textStyle.isEmpty()) {
            int style = Typeface.NORMAL;

            // Strings other than these three keep Typeface.NORMAL, which setStyle still applies.
            if(textStyle.equalsIgnoreCase("bold")) {
                style = Typeface.BOLD;

            } else if(textStyle.equalsIgnoreCase("italic")) {
                style = Typeface.ITALIC;

            } else if(textStyle.equalsIgnoreCase("bold_italic")) {
                style = Typeface.BOLD_ITALIC;

            }

                this.setStyle(style);
            }


        ent.getLineSpacingMultiplier();
        ent.getLineSpacingExtra();
        ent.getLetterSpacing();

        boolean mirror = ent.isMirror();
        // flipText toggles the entity's mirror flag, so it is toggled once beforehand; the net
        // result is a mirrored view with the entity still marked as mirrored.
        if(mirror) {
            ent.toggleMirror();
            this.flipText();

        }
        float textHightlightRed = ent.getHighlightRed();
        float textHightlightGreen = ent.getHighlightGreen();
        float textHightlightBlue = ent.getHighlightBlue();
        String textHightlightColor = ent.getHighlightColor();
        if(0 != textHightlightRed && 0 != textHightlightGreen && 0 != textHightlightBlue) {
            if(!textHightlightColor.isEmpty()) {
                int highlightColor = Color.parseColor(textHightlightColor);
            }
        }
    }

}
