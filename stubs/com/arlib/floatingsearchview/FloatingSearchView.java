// Stand-in for FloatingSearchView (arlib, not served): a search bar (home button, query input, clear
// button, menu) over a list of suggestions shown while the search is focused. Field and method
// names are the ones the library's decompiled parts in this tree use (app.search, app.search2,
// app.ui.callbacks), which also hold the behaviour of its listeners. Layout attributes read:
// floatingSearch_searchHint, floatingSearch_menu, floatingSearch_dismissFocusOnItemSelection.
package com.arlib.floatingsearchview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arlib.floatingsearchview.util.view.MenuView;
import com.arlib.floatingsearchview.util.view.SearchInputView;

import app.search.ActionTextWatcher;
import app.search.SearchFocusListener;
import app.search.SearchMenuWidthListener;
import app.search.SearchQueryListener;
import app.search.SearchResultListener;
import app.search.SearchSuggestionListener;
import app.search.SuggestionAdapterListener;
import app.search.VoiceSearchMenuListener;
import app.search2.SuggestionAdapter;

import java.util.ArrayList;
import java.util.List;

public class FloatingSearchView extends FrameLayout {
    /** Interpolator of the suggestion list's fade-in. */
    public static final LinearInterpolator p0 = new LinearInterpolator();

    /** Left action: the home button. */
    public final ImageView C_3;
    /** Progress shown in place of the home button while suggestions load. */
    public final ProgressBar E_3;
    /** The query input. */
    public final SearchInputView s;
    /** Clears the query; invisible while the query is empty. */
    public final ImageView S;

    /** The search is focused. */
    public boolean f;
    /** The next text change is not a query change. */
    public boolean a0;
    /** The next focus change of the input is ignored. */
    public boolean W;
    /** Picking a suggestion ends the search. */
    public boolean p;
    /** The bar shows a title, not the query. */
    public boolean w;
    /** The query as last seen by the text watcher. */
    public String A_3 = "";

    /** Told of query changes. */
    public SearchResultListener B;
    /** Told of menu item picks. */
    public SearchQueryListener R;
    /** Told of searches and suggestion picks. */
    public SearchSuggestionListener r;

    private final MenuView menuView;
    private final RecyclerView suggestionsList;
    private final SuggestionAdapter suggestionAdapter;
    private final int clearButtonWidth;
    private OnHomeActionClickListener homeActionListener;
    private String titleText = "";

    public FloatingSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setFocusableInTouchMode(true);
        int actionSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        clearButtonWidth = actionSize;

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        FrameLayout bar = new FrameLayout(context);
        column.addView(bar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, actionSize));

        C_3 = new ImageView(context);
        C_3.setImageResource(android.R.drawable.ic_menu_revert);
        C_3.setScaleType(ImageView.ScaleType.CENTER);
        C_3.setOnClickListener(v -> {
            if (f) {
                a(this, false);
            } else if (homeActionListener != null) {
                homeActionListener.onHomeClicked();
            }
        });
        bar.addView(C_3, new LayoutParams(actionSize, actionSize, Gravity.START | Gravity.CENTER_VERTICAL));
        E_3 = new ProgressBar(context);
        E_3.setVisibility(GONE);
        bar.addView(E_3, new LayoutParams(actionSize, actionSize, Gravity.START | Gravity.CENTER_VERTICAL));

        s = new SearchInputView(context);
        s.setSingleLine(true);
        s.setBackground(null);
        LayoutParams inputParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL);
        inputParams.leftMargin = actionSize;
        bar.addView(s, inputParams);

        S = new ImageView(context);
        S.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        S.setScaleType(ImageView.ScaleType.CENTER);
        S.setVisibility(INVISIBLE);
        S.setOnClickListener(v -> s.setText(""));
        bar.addView(S, new LayoutParams(actionSize, actionSize, Gravity.END | Gravity.CENTER_VERTICAL));

        menuView = new MenuView(context);
        menuView.v = new SearchMenuWidthListener(this);
        bar.addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, actionSize, Gravity.END | Gravity.CENTER_VERTICAL));

        suggestionAdapter = new SuggestionAdapter(0);
        suggestionAdapter.items = new ArrayList<>();
        suggestionAdapter.listener = new SuggestionAdapterListener(this);
        suggestionAdapter.textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        suggestionAdapter.textColor = -1;
        suggestionAdapter.iconTint = -1;
        suggestionsList = new RecyclerView(context);
        suggestionsList.setLayoutManager(new LinearLayoutManager(context));
        suggestionsList.setAdapter(suggestionAdapter);
        suggestionsList.setVisibility(GONE);
        column.addView(suggestionsList, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // One object serves as menu callback and as the input's Enter-key listener.
        VoiceSearchMenuListener menuListener = new VoiceSearchMenuListener(this);
        menuView.setMenuCallback(menuListener);
        s.a = menuListener;
        s.addTextChangedListener(new ActionTextWatcher(this, 0));
        s.setOnFocusChangeListener(new SearchFocusListener(this));

        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            if ("floatingSearch_searchHint".equals(name)) {
                int res = attrs.getAttributeResourceValue(i, 0);
                s.setHint(res != 0 ? context.getString(res) : attrs.getAttributeValue(i));
            } else if ("floatingSearch_menu".equals(name)) {
                menuView.reset(attrs.getAttributeResourceValue(i, 0));
            } else if ("floatingSearch_dismissFocusOnItemSelection".equals(name)) {
                p = attrs.getAttributeBooleanValue(i, false);
            }
        }
        e(menuView.w);
    }

    /** Enters or leaves search mode. */
    public static void a(FloatingSearchView view, boolean focused) {
        view.f = focused;
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focused) {
            view.s.requestFocus();
            view.suggestionsList.setVisibility(VISIBLE);
            view.menuView.hideIfRoomItems(true);
            if (view.w) {
                view.a0 = true;
                view.s.setText("");
            } else {
                view.s.setSelection(view.s.getText().length());
            }
            view.S.setVisibility(view.s.getText().length() == 0 ? INVISIBLE : VISIBLE);
            imm.showSoftInput(view.s, 0);
        } else {
            view.requestFocus();
            view.j(new ArrayList<>(), false);
            view.suggestionsList.setVisibility(GONE);
            view.menuView.showIfRoomItems(true);
            view.S.setVisibility(GONE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            if (view.w) {
                view.a0 = true;
                view.s.setText(view.titleText);
            }
        }
        view.e(view.menuView.w);
    }

    /** Puts text into the input, cursor at the end. */
    public static void b(FloatingSearchView view, String text) {
        view.s.setText(text);
        view.s.setSelection(view.s.getText().length());
    }

    /** Leaves search mode. */
    public final void c() {
        a(this, false);
    }

    /** Keeps the clear button and the input's text clear of the menu's visible actions. */
    public final void e(int menuItemsWidth) {
        S.setTranslationX(-menuItemsWidth);
        int paddingRight = menuItemsWidth + (f ? clearButtonWidth : 0);
        s.setPadding(s.getPaddingLeft(), s.getPaddingTop(), paddingRight, s.getPaddingBottom());
    }

    /** Enters search mode. */
    public final void i() {
        if (!f) {
            a(this, true);
        }
    }

    /** Replaces the suggestions. */
    public final void j(List<?> suggestions, boolean withAnim) {
        suggestionAdapter.items = new ArrayList<>(suggestions);
        suggestionAdapter.notifyDataSetChanged();
        if (withAnim && f && !suggestions.isEmpty()) {
            suggestionsList.setAlpha(0.0f);
            suggestionsList.animate().alpha(1.0f).setInterpolator(p0).setDuration(250L).start();
        }
    }

    public String getQuery() {
        return A_3;
    }

    public void setSearchText(CharSequence text) {
        w = false;
        s.setText(text);
        s.setSelection(s.getText().length());
    }

    public void setSearchBarTitle(CharSequence title) {
        titleText = title.toString();
        w = true;
        s.setText(title);
    }

    public void setOnQueryChangeListener(SearchResultListener listener) {
        B = listener;
    }

    public void setOnSearchListener(SearchSuggestionListener listener) {
        r = listener;
    }

    public void setOnMenuItemClickListener(SearchQueryListener listener) {
        R = listener;
    }

    public void setOnHomeActionClickListener(OnHomeActionClickListener listener) {
        homeActionListener = listener;
    }

    public interface OnHomeActionClickListener {
        void onHomeClicked();
    }
}
