package com.inmobi.ads;

/**
 * Common type for adapters that render an asset group.
 */
interface AdRenderer {

    /**
     * Clears any resources held by the renderer.
     */
    void destroy();
}
