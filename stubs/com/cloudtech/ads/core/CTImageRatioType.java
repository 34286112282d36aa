// Stand-in for CloudTech's CTImageRatioType: the image ratio a native ad asks for.
package com.cloudtech.ads.core;

public enum CTImageRatioType {
    RATIO_19_TO_10
}
