package app.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

/**
 * Placeholder handed to Html at once. When the bitmap arrives it takes the image's size and draws
 * it.
 */
public final class UrlDrawable extends BitmapDrawable implements t4.F_2 {
    public Drawable drawable;
    public final HtmlImageGetter owner;

    public UrlDrawable(HtmlImageGetter imageGetter) {
        super();
        this.owner = imageGetter;
    }

    @Override
    public final void a() {
    }

    @Override
    public final void b(Bitmap bitmap) {
        HtmlImageGetter imageGetter = owner;
        Drawable bitmapDrawable = new BitmapDrawable(imageGetter.context.getResources(), bitmap);
        this.drawable = bitmapDrawable;
        int intrinsicWidth = bitmapDrawable.getIntrinsicWidth();
        int intrinsicHeight = bitmapDrawable.getIntrinsicHeight();
        bitmapDrawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
        // The wrapper needs the same bounds, because the text layout sizes the image from this
        // drawable's bounds.
        setBounds(0, 0, intrinsicWidth, intrinsicHeight);
        TextView textView = imageGetter.textView;
        if (textView != null) {
            // Re-set the text so the loaded image is laid out
            textView.setText(textView.getText());
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        Drawable drawable = this.drawable;
        // Nothing is drawn until a bitmap has loaded.
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }
}
