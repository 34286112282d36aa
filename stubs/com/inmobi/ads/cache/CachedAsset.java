// Stand-in for the InMobi SDK's cached asset record: an asset URL and where and how it was fetched.
package com.inmobi.ads.cache;

public final class CachedAsset {
    public final String url;
    public long latency;
    public String location;
    public boolean fromCache;

    CachedAsset(String url) {
        this.url = url;
    }
}
