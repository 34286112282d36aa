/*
 * Checks the pool behind MediaPlayerPool.obtain and recycle, which is static state shared across
 * tests, so six obtains first drain it. Five free players recycled fill the pool and a further one
 * is dropped. A player whose state is 3 is not kept, and obtain hands pooled players back last in,
 * first out.
 */
package com.inmobi.ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerPoolTest {

    @Test
    public void recycleKeepsAtMostFiveFreePlayersAndNeverPoolsAStartedOne() {
        List<MediaPlayerPool> players = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            players.add(MediaPlayerPool.obtain()); // six obtains empty any pool left behind
        }
        MediaPlayerPool started = players.get(5);
        started.state = 3;
        for (MediaPlayerPool player : players) {
            player.recycle();
        }
        MediaPlayerPool extra = new MediaPlayerPool();
        extra.recycle(); // the five free players fill the pool, so this one is dropped

        List<MediaPlayerPool> reused = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            reused.add(MediaPlayerPool.obtain());
        }
        assertTrue(players.subList(0, 5).containsAll(reused));
        // Players 0 to 4 were pooled in that order, so index 4 comes back first.
        assertSame(players.get(4), reused.get(0));
        assertFalse(reused.contains(started));
        MediaPlayerPool fresh = MediaPlayerPool.obtain();
        assertFalse(players.contains(fresh));
        assertNotSame(extra, fresh);
    }
}
