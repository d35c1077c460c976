package app.text;

import android.widget.TextView;

/**
 * Holds the TextView a MultiCallback built for it works on.
 */
public final class TextViewWrapper {
    public final TextView textView;

    public TextViewWrapper(TextView textView) {
        this.textView = textView;
    }
}
