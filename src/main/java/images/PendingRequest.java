package images;

import com.android.volley.Request;

import java.util.ArrayList;

/**
 * Volley's ImageLoader.BatchedImageRequest: one image request shared by every handle waiting for
 * the same cache key.
 */
public final class PendingRequest {
    public final Request request;
    public final ArrayList handles = new ArrayList();

    public PendingRequest(Request request, ImageHandle handle) {
        this.request = request;
        this.handles.add(handle);
    }
}
