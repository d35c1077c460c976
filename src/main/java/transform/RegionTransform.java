package transform;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;

import app.crop.Size;

/**
 * Maps metering points and regions from preview coordinates to the camera's -1000..1000 area
 * space, rotating by the sensor offset. For example, in a 1000 × 500 preview with no offset, the
 * point (500, 250) maps to (0, 0).
 */
public final class RegionTransform {
    /**
     * No rotation over a 2000 × 2000 preview, so a point only shifts by -1000 on each axis.
     */
    public static final RegionTransform DEFAULT = new RegionTransform(0, new Size(2000, 2000));

    public final int displayToSensor;
    public final Size previewSize;

    /**
     * sensorOffset is the rotation, in degrees, from the sensor to the preview.
     */
    public RegionTransform(int sensorOffset, Size previewSize) {
        this.displayToSensor = -sensorOffset;
        this.previewSize = previewSize;
    }

    public PointF transformPoint(PointF point) {
        float x = -1000F + (point.x / previewSize.width) * 2000F;
        float y = -1000F + (point.y / previewSize.height) * 2000F;
        double theta = displayToSensor * Math.PI / 180;
        return new PointF((float) (x * Math.cos(theta) - y * Math.sin(theta)),
                (float) (x * Math.sin(theta) + y * Math.cos(theta)));
    }

    public Camera.Area transformRegion(RectF region, int weight) {
        Rect rect = new Rect();
        region.round(rect);
        return new Camera.Area(rect, weight);
    }
}
