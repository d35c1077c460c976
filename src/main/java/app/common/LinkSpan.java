package app.common;

import android.text.style.ClickableSpan;
import android.util.Pair;
import android.view.View;

/**
 * Clickable part of a text: the pair's first is the linked text, its second the click listener
 * the tap is handed to.
 */
public final class LinkSpan extends ClickableSpan {
    public final Pair link;

    public LinkSpan(Pair link) {
        this.link = link;
    }

    @Override
    public final void onClick(View widget) {
        ((View.OnClickListener) this.link.second).onClick(widget);
    }
}
