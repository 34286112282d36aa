package com.inmobi.ads;

/** A rule attached to a native asset; assets only hold them. */
final class AssetRule {
}
