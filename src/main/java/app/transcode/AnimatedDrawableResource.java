package app.transcode;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Util;

/**
 * A decoded animated image (Android API 28 or later) held as a Glide resource.
 */
public final class AnimatedDrawableResource implements Resource<Drawable> {
    // The size estimate counts two full ARGB_8888 frames.
    private static final int ESTIMATED_NUMBER_OF_FRAMES = 2;

    private final AnimatedImageDrawable imageDrawable;

    public AnimatedDrawableResource(AnimatedImageDrawable imageDrawable) {
        this.imageDrawable = imageDrawable;
    }

    @Override
    public Class<Drawable> getResourceClass() {
        return Drawable.class;
    }

    @Override
    public Drawable get() {
        return imageDrawable;
    }

    @Override
    public int getSize() {
        return imageDrawable.getIntrinsicWidth() * imageDrawable.getIntrinsicHeight()
                * Util.getBytesPerPixel(Bitmap.Config.ARGB_8888) * ESTIMATED_NUMBER_OF_FRAMES;
    }

    // Stops the animation and drops its callbacks, so nothing keeps drawing a released image.
    @Override
    public void recycle() {
        imageDrawable.stop();
        imageDrawable.clearAnimationCallbacks();
    }
}
