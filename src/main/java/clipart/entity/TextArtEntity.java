/*
 * Plain holder for a text sticker's state: setters store values with no range or null checks, and
 * toggleMirror inverts its flag on each call. The styling getters that follow getAlpha return
 * fixed defaults (empty strings, line spacing multiplier 1, no extra spacing, no letter spacing,
 * zero highlight channels), so those styles are never stored. Only the font is taken at
 * construction; everything else starts from the field defaults.
 */
package clipart.entity;

import android.widget.RelativeLayout;

/**
 * A text sticker's state: text, font file (under assets/Font), box (fractions of the canvas until
 * the view sets its layout params), rotation, mirror, gravity, colour and alpha (0..80). The
 * string getters give "" rather than null where TextArtView reads them.
 */
public class TextArtEntity {
    /**
     * A new text sticker shows this hint until setText replaces it.
     */
    private String text = "Double tap to edit";
    private String font;
    private RelativeLayout.LayoutParams layoutParams;
    /**
     * The default box is centred: x 0.1 plus width 0.8 ends at 0.9, and y 0.4 plus height 0.2 ends
     * at 0.6, leaving 0.1 and 0.4 on the far sides.
     */
    private float x = 0.1f, y = 0.4f, width = 0.8f, height = 0.2f;
    private float rotation;
    private boolean mirror;
    private int gravity;
    private String textColor;
    /**
     * A new sticker starts at the top of the alpha range; setAlpha does not clamp, so a value
     * outside 0..80 is kept as given.
     */
    private int alpha = 80;

    public TextArtEntity(String font) {
        this.font = font;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFont() {
        return font;
    }

    /**
     * The font can change after construction; the name is stored as given, with no check that the
     * file exists.
     */
    public void setFont(String font) {
        this.font = font;
    }

    public RelativeLayout.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public void setLayoutParams(RelativeLayout.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public boolean isMirror() {
        return mirror;
    }

    public void toggleMirror() {
        mirror = !mirror;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public String getTextColor() {
        return textColor;
    }

    /**
     * Stored as given; the value stays null until this is called.
     */
    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public String getTextAlignment() {
        return "";
    }

    public String getBackgroundColor() {
        return "";
    }

    public String getTextStyle() {
        return "";
    }

    public float getLineSpacingMultiplier() {
        return 1f;
    }

    public float getLineSpacingExtra() {
        return 0f;
    }

    public float getLetterSpacing() {
        return 0f;
    }

    public float getHighlightRed() {
        return 0f;
    }

    public float getHighlightGreen() {
        return 0f;
    }

    public float getHighlightBlue() {
        return 0f;
    }

    public String getHighlightColor() {
        return "";
    }
}
