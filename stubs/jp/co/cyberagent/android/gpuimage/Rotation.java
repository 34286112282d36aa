// Stand-in for GPUImage 1.x Rotation: the one rotation that is used.
package jp.co.cyberagent.android.gpuimage;

public enum Rotation {
    NORMAL
}
