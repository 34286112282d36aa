// Stand-in for Facebook Audience Network's Ad: an ad object that names its placement.
package com.facebook.ads;

public interface Ad {
    String getPlacementId();
}
