package startup;

import android.app.Activity;

/**
 * Built by BaseScreen with the host activity when a screen is created; it needs no set-up of its
 * own.
 */
public class ActivityInitializer
{
    /**
     * The activity is not kept, so this object holds no reference to it.
     */
    public ActivityInitializer(Activity activity)
    {
    }
}
