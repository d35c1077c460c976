package app.camera;

import android.location.Location;

/**
 * Mutable holder for one frame's bytes, size, format, rotation and location.
 */
public final class FrameData {
    public byte[] data;
    public A3.b_2 size;
    public h3.j_2 format;
    public int rotation;
    public boolean valid;
    public Location location;
}
