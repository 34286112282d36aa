package com.aldevio.avid.library.inmobi.weakref;

import android.app.Activity;

/**
 * A WeakRef decorator for Activity.
 */
public final class ActivityRef extends WeakRef<Activity>
{
    /**
     * Creates an instance of ActivityRef, with the specified Activity object.
     * @param activity the Activity the new ActivityRef will point to.
     */
    public ActivityRef(final Activity activity)
    {
        // The Activity is held only weakly, so this reference does not keep a finished Activity
        // from being garbage collected.
        super(activity);
    }
}
