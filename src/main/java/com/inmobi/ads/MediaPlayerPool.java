/*
 * Keeps up to five idle players in a lock-guarded, singly linked stack so they can be reused
 * instead of created anew. obtain pops the head, or builds a new player when the stack is empty.
 * recycle pushes the player back unless its state equals 3 or the stack already holds five.
 */
package com.inmobi.ads;

import android.media.MediaPlayer;

public final class MediaPlayerPool extends MediaPlayer {
    private static final Object sPoolLock = new Object();
    private static MediaPlayerPool sPool;
    private static int sPoolSize = 0;
    int state = 0;
    int flags = 0;
    private MediaPlayerPool nextPooled;

    public static MediaPlayerPool obtain() {
        synchronized (sPoolLock) {
            if (sPool != null) {
                MediaPlayerPool mp = sPool;
                sPool = mp.nextPooled;
                mp.nextPooled = null;
                sPoolSize--;
                return mp;
            }
        }
        return new MediaPlayerPool();
    }

    public void recycle() {
        boolean playerBeingUsed = 3 == state;
        if (!playerBeingUsed)
            synchronized (sPoolLock) {
                if (sPoolSize < 5) {
                    this.nextPooled = sPool;
                    sPool = this;
                    sPoolSize++;
                }
            }
    }
}
