/*
 * Supplies images for Html.fromHtml by returning an empty UrlDrawable at once and letting Picasso
 * load the source into it asynchronously. The TextView is kept so each UrlDrawable can refresh it
 * once its bitmap arrives.
 */
package app.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.fennotro.R;

public final class HtmlImageGetter implements Html.ImageGetter {
    public final Context context;
    public final TextView textView;

    public HtmlImageGetter(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
    }

    @Override
    public final Drawable getDrawable(String str) {
        UrlDrawable urlDrawable = new UrlDrawable(this);
        RequestCreator request = Picasso.get().load(str);
        // Picasso passes the placeholder to the target's onPrepareLoad, which UrlDrawable leaves
        // empty, so nothing shows until the load succeeds.
        request.placeholder(R.drawable.image_placeholder);
        request.into(urlDrawable);
        return urlDrawable;
    }
}
