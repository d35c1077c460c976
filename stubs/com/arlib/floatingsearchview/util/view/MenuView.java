// Stand-in for FloatingSearchView (arlib, not served): the search bar's menu. Items shown as
// actions (showAsAction ifRoom/always, with an icon) become icon buttons, the others go to an
// overflow popup. While the search is focused only the "always" actions stay. Field names are the
// ones the library's decompiled parts in this tree use (app.ui.callbacks).
package com.arlib.floatingsearchview.util.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.MenuPopupHelper;

import app.ui.callbacks.AnimationEndListener;
import app.ui.callbacks.DispatchClickListener;
import app.ui.callbacks.MenuAnimationEndListener;
import app.ui.callbacks.MenuItemClickListener;
import app.ui.callbacks.MenuWidthListener;

import java.util.ArrayList;
import java.util.List;

public class MenuView extends LinearLayout {
    private static final long ANIM_DURATION = 350L;

    /** Width and height of one action icon, in pixels; also how far a hidden ifRoom action slides right. */
    public final float a;
    /** The inflated menu; after reset it holds only the overflow items. */
    public final MenuBuilder c;
    /** Overflow popup, null when every item is an action. */
    public MenuPopupHelper e;
    /** Told which item was picked. */
    public MenuBuilder.Callback f;
    /** Told the visible width of the actions after they change. */
    public MenuWidthListener v;
    /** Visible width of the actions, in pixels. */
    public int w;

    private final List<View> ifRoomActions = new ArrayList<>();

    public MenuView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        a = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        c = new MenuBuilder(context);
    }

    public void setMenuCallback(MenuBuilder.Callback callback) {
        f = callback;
        c.setCallback(callback);
    }

    public void reset(int menuRes) {
        removeAllViews();
        ifRoomActions.clear();
        c.clear();
        new SupportMenuInflater(getContext()).inflate(menuRes, c);
        List<MenuItemImpl> actions = new ArrayList<>();
        for (MenuItemImpl item : c.getVisibleItems()) {
            if (item.getIcon() != null && (item.requiresActionButton() || item.requestsActionButton())) {
                actions.add(item);
            }
        }
        for (MenuItemImpl item : actions) {
            ImageView action = new ImageView(getContext());
            action.setImageDrawable(item.getIcon());
            action.setScaleType(ImageView.ScaleType.CENTER);
            action.setContentDescription(item.getTitle());
            action.setOnClickListener(new MenuItemClickListener(this, item, 0));
            addView(action, (int) a, (int) a);
            if (!item.requiresActionButton()) {
                ifRoomActions.add(action);
            }
            // What is left in c is the overflow menu.
            c.removeItem(item.getItemId());
        }
        e = null;
        if (c.hasVisibleItems()) {
            ImageView overflow = new ImageView(getContext());
            overflow.setImageResource(android.R.drawable.ic_menu_more);
            overflow.setScaleType(ImageView.ScaleType.CENTER);
            overflow.setOnClickListener(new DispatchClickListener(this, 0));
            addView(overflow, (int) a, (int) a);
            e = new MenuPopupHelper(getContext(), c, overflow);
        }
        w = (int) a * getChildCount();
    }

    /** Fades the ifRoom actions out while sliding them right by a; the listener then hears the new width. */
    public void hideIfRoomItems(boolean withAnim) {
        animateIfRoomItems(false, withAnim);
    }

    /** Brings the ifRoom actions back; the listener then hears the new width. */
    public void showIfRoomItems(boolean withAnim) {
        animateIfRoomItems(true, withAnim);
    }

    private void animateIfRoomItems(boolean show, boolean withAnim) {
        List<Animator> anims = new ArrayList<>();
        for (View action : ifRoomActions) {
            action.setClickable(show);
            anims.add(ObjectAnimator.ofFloat(action, "alpha", show ? 1.0f : 0.0f));
            ObjectAnimator slide = ObjectAnimator.ofFloat(action, "translationX", show ? 0.0f : a);
            if (!show) {
                slide.addListener(new AnimationEndListener(this, action, 0));
            }
            anims.add(slide);
        }
        int shown = show ? getChildCount() : getChildCount() - ifRoomActions.size();
        AnimatorSet set = new AnimatorSet();
        set.playTogether(anims);
        set.setDuration(withAnim ? ANIM_DURATION : 0L);
        set.addListener(new MenuAnimationEndListener(this, shown));
        set.start();
    }
}
