package com.aldevio.avid.library.inmobi.weakref;

import android.view.View;

/**
 * A WeakRef decorator for View.
 */
public final class ViewRef<T extends View> extends WeakRef<T>
{
    /**
     * Creates an instance of ViewRef, with the specified View object.
     * @param view the View the new ViewRef will point to.
     */
    public ViewRef(final T view)
    {
        // Only a weak reference to the view is kept, so a detached view can still be collected;
        // callers must expect get() to return null.
        super(view);
    }
}
