// Stand-in for the InMobi SDK's native ad data that an impression is tracked for: holds nothing.
package com.inmobi.ads;

final class NativeAdData {
}
