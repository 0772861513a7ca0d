// Small working replacement for the IndicatorSeekBar library (com.warkiz.widget, not served): what
// an IndicatorSeekBar reports while it is dragged.
package com.warkiz.widget;

public interface OnSeekChangeListener {
    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
