/*
 * A mutable holder for one frame's bytes, size, format, rotation, validity flag and location, with
 * no behaviour of its own.
 */
package app.camera;

import android.location.Location;

import com.otaliastudios.cameraview.controls.PictureFormat;
import com.otaliastudios.cameraview.size.Size;

public final class FrameData {
    public byte[] data;
    public Size size;
    public PictureFormat format;
    public int rotation;
    public boolean valid;
    public Location location;
}
