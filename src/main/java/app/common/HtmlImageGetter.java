package app.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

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
        t4.B_2 request = t4.v_2.d().e(str);
        request.c = 2131230977;
        request.c(urlDrawable);
        return urlDrawable;
    }
}
