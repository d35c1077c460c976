/*
 * Drawable for HTML text that starts empty and takes on a bitmap when Picasso delivers one.
 * onBitmapLoaded wraps the bitmap, sizes both the wrapper and this drawable to its intrinsic size,
 * and refreshes the owner's TextView so layout uses the new bounds; draw then paints the wrapped
 * drawable.
 */
package app.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public final class UrlDrawable extends BitmapDrawable implements Target {
    public Drawable drawable;
    public final HtmlImageGetter owner;

    public UrlDrawable(HtmlImageGetter imageGetter) {
        super();
        this.owner = imageGetter;
    }

    @Override
    public final void onPrepareLoad(Drawable placeHolderDrawable) {
    }

    // A failed load leaves the placeholder empty.
    @Override
    public final void onBitmapFailed(Exception e, Drawable errorDrawable) {
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        HtmlImageGetter imageGetter = owner;
        // Passing the context's resources makes the intrinsic size follow screen density rather
        // than raw bitmap pixels.
        Drawable bitmapDrawable = new BitmapDrawable(imageGetter.context.getResources(), bitmap);
        this.drawable = bitmapDrawable;
        int intrinsicWidth = bitmapDrawable.getIntrinsicWidth();
        int intrinsicHeight = bitmapDrawable.getIntrinsicHeight();
        bitmapDrawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
        // This drawable's own bounds must match too, since the text layout sizes the image span
        // from it, not from the wrapped drawable.
        setBounds(0, 0, intrinsicWidth, intrinsicHeight);
        TextView textView = imageGetter.textView;
        if (textView != null) {
            // Re-set the text so the loaded image is laid out
            textView.setText(textView.getText());
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        // Until a load succeeds this is null and nothing is painted, with bounds still zero.
        Drawable drawable = this.drawable;
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }
}
