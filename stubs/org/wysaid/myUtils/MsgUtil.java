/*
 * Stand-in for the wysaid camera-filter library's message helper (not served; called members only):
 * shows a short toast.
 */
package org.wysaid.myUtils;

import android.content.Context;
import android.widget.Toast;

public class MsgUtil {

    public static void toastMsg(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
