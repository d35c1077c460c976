/*
 * Holds weighted metering rectangles and turns them into camera areas. transform maps every
 * rectangle through a RegionTransform into a new HandlerDelivery, and toAreas orders by weight and
 * converts up to a limit. Both methods build new lists and leave this one as it is.
 */
package delivery;

import android.graphics.PointF;
import android.graphics.RectF;
import android.hardware.Camera;

import transform.RegionTransform;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The weighted metering regions of a focus request.
 */
public final class HandlerDelivery {
    public final List<Region> regions;

    public HandlerDelivery(List<Region> regions) {
        this.regions = regions;
    }

    /**
     * Each region becomes the bounding box of its four transformed corners.
     */
    public HandlerDelivery transform(RegionTransform transform) {
        List<Region> result = new ArrayList<>(regions.size());
        for (Region region : regions) {
            // Starts inverted so the first include sets all four edges; mapping all four corners
            // keeps the box right when the transform rotates or flips, since a 90° turn changes
            // which corner ends up top-left.
            RectF box = new RectF(Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);
            include(box, transform.transformPoint(new PointF(region.rect.left, region.rect.top)));
            include(box, transform.transformPoint(new PointF(region.rect.right, region.rect.top)));
            include(box, transform.transformPoint(new PointF(region.rect.right, region.rect.bottom)));
            include(box, transform.transformPoint(new PointF(region.rect.left, region.rect.bottom)));
            result.add(new Region(box, region.weight));
        }
        return new HandlerDelivery(result);
    }

    /**
     * The heaviest regions first, at most atMost of them, as camera areas.
     */
    public List<Camera.Area> toAreas(int atMost, RegionTransform transform) {
        List<Region> sorted = new ArrayList<>(regions);
        // Descending weight; Collections.sort is stable, so regions of equal weight keep their
        // list order.
        Collections.sort(sorted, (a, b) -> Integer.compare(b.weight, a.weight));
        List<Camera.Area> areas = new ArrayList<>();
        for (Region region : sorted) {
            // An atMost of 0 breaks at once and returns an empty list; a negative atMost never
            // equals the size, so every region is returned.
            if (areas.size() == atMost) {
                break;
            }
            areas.add(transform.transformRegion(region.rect, region.weight));
        }
        return areas;
    }

    /**
     * Widens box to cover point; starting from the inverted box, four calls give the smallest box
     * around the four mapped corners.
     */
    private static void include(RectF box, PointF point) {
        box.left = Math.min(box.left, point.x);
        box.top = Math.min(box.top, point.y);
        box.right = Math.max(box.right, point.x);
        box.bottom = Math.max(box.bottom, point.y);
    }

    /**
     * One metering rectangle and its weight.
     */
    public static final class Region {
        public final RectF rect;
        public final int weight;

        public Region(RectF rect, int weight) {
            this.rect = rect;
            this.weight = weight;
        }
    }
}
