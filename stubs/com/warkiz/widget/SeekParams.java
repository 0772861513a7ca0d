// Small working replacement for the IndicatorSeekBar library (com.warkiz.widget, not served): one
// progress change, and whether the user made it.
package com.warkiz.widget;

public class SeekParams {
    public final boolean fromUser;

    SeekParams(boolean fromUser) {
        this.fromUser = fromUser;
    }
}
