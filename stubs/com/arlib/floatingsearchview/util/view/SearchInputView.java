// Stand-in for FloatingSearchView (arlib, not served): the search bar's text input. Field a is the
// listener for the keyboard's Enter key (named as in the library's decompiled parts in this tree).
package com.arlib.floatingsearchview.util.view;

import android.content.Context;

import androidx.appcompat.widget.AppCompatEditText;

import app.ui.callbacks.SearchInputHolder;
import app.ui.callbacks.SearchKeyListener;

public class SearchInputView extends AppCompatEditText {
    public SearchInputHolder a;

    public SearchInputView(Context context) {
        super(context);
        setOnKeyListener(new SearchKeyListener(this));
    }
}
