package com.aldevio.avid.library.inmobi.weakref;

import java.lang.ref.WeakReference;

/**
 * A class that serves as a weak reference wrapper.
 * This class is not thread-safe.
 */
public class WeakRef<T>
{
    public WeakReference<T> weakRef;
    
    /**
     * Creates an instance of WeakRef, with the specified object.
     * @param referent the referent object the new WeakRef will point to.
     */
    public WeakRef(final T referent)
    {
        // A null referent is accepted; get() then returns null, the same as after collection.
        weakRef = new WeakReference<T>(referent);
    }

    /**
     * Will set the weak reference to point at the specified referent object.
     * @param referent the object the existing WeakRef will point to.
     */
    public final void setReference(final T referent)
    {
        // A new WeakReference replaces the old one instead of being mutated, so anyone holding the
        // previous weakRef object keeps seeing the old target.
        weakRef = new WeakReference<T>(referent);
    }

    /**
     * Will check if the weak reference refers to the specified object.
     * @param object the object to check.
     */
    public final boolean refersTo(final Object object)
    {
        final T reference = weakRef.get();
        // This yields false when either side is null, so a collected referent never matches
        // anything, not even null.
        return (reference != null && object != null && reference.equals(object));
    }
}
