package app.view;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

/**
 * Shows the loaded image in a NetworkImageView, as that view's own ImageLoader listener does. A
 * failed load leaves the view as it is.
 */
public final class ImageLoadListener implements ImageLoader.ImageListener {
    public final NetworkImageView view;

    public ImageLoadListener(NetworkImageView view) {
        this.view = view;
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        if (response.getBitmap() != null) {
            view.setImageBitmap(response.getBitmap());
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
