package com.inmobi.ads;

/** A styled span of an asset's text; text styles only hold them. */
final class TextSpan {
}
