// Stand-in for Picasso (com.squareup.picasso, not served): one image request, run by Glide. A
// memory-cache hit is delivered at once; otherwise the placeholder is shown first and the image is
// fetched and decoded off the main thread, then delivered on it.
package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class RequestCreator {
    private final Picasso picasso;
    private final String path;
    private int placeholderResId;

    RequestCreator(Picasso picasso, String path) {
        this.picasso = picasso;
        this.path = path;
    }

    public RequestCreator placeholder(int placeholderResId) {
        this.placeholderResId = placeholderResId;
        return this;
    }

    public void into(ImageView target) {
        if (target == null) {
            throw new IllegalArgumentException("Target must not be null.");
        }
        Glide.with(target).load(path).placeholder(placeholderResId).into(target);
    }

    public void into(Target target) {
        if (target == null) {
            throw new IllegalArgumentException("Target must not be null.");
        }
        BitmapTarget bitmapTarget = new BitmapTarget(target);
        Glide.with(picasso.context).asBitmap().load(path).placeholder(placeholderResId)
                .listener(bitmapTarget).into(bitmapTarget);
    }

    /** Hands Glide's callbacks on to a Picasso Target; the listener half learns the source or the error first. */
    private static final class BitmapTarget extends CustomTarget<Bitmap> implements RequestListener<Bitmap> {
        private final Target target;
        private Picasso.LoadedFrom from = Picasso.LoadedFrom.NETWORK;
        private Exception error;

        BitmapTarget(Target target) {
            this.target = target;
        }

        @Override
        public boolean onLoadFailed(GlideException e, Object model, com.bumptech.glide.request.target.Target<Bitmap> glideTarget, boolean isFirstResource) {
            error = e;
            return false;
        }

        @Override
        public boolean onResourceReady(Bitmap resource, Object model, com.bumptech.glide.request.target.Target<Bitmap> glideTarget, DataSource dataSource, boolean isFirstResource) {
            from = dataSource == DataSource.MEMORY_CACHE ? Picasso.LoadedFrom.MEMORY
                    : dataSource == DataSource.REMOTE ? Picasso.LoadedFrom.NETWORK : Picasso.LoadedFrom.DISK;
            return false;
        }

        @Override
        public void onLoadStarted(Drawable placeholder) {
            target.onPrepareLoad(placeholder);
        }

        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
            target.onBitmapLoaded(resource, from);
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            target.onBitmapFailed(error, errorDrawable);
        }

        // Picasso targets have nothing to release.
        @Override
        public void onLoadCleared(Drawable placeholder) {
        }
    }
}
