package app.ui.callbacks;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.WindowInsetsAnimationCompat;

import com.fennotro.R;

/**
 * Tells the insets-animation callbacks of a view and its subtree that an animation started or
 * ended. A view's callback is the one held in its tag_window_insets_animation_callback tag; a
 * callback with DISPATCH_MODE_STOP keeps the dispatch from reaching that view's children.
 */
public final class InsetsAnimationDispatcher {

    public static void dispatchOnStart(View view, WindowInsetsAnimationCompat animation, WindowInsetsAnimationCompat.BoundsCompat bounds) {
        WindowInsetsAnimationCompat.Callback callback = getCallback(view);
        if (callback != null) {
            callback.onStart(animation, bounds);
            if (callback.getDispatchMode() == WindowInsetsAnimationCompat.Callback.DISPATCH_MODE_STOP) {
                return;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dispatchOnStart(group.getChildAt(i), animation, bounds);
            }
        }
    }

    public static void dispatchOnEnd(View view, WindowInsetsAnimationCompat animation) {
        WindowInsetsAnimationCompat.Callback callback = getCallback(view);
        if (callback != null) {
            callback.onEnd(animation);
            if (callback.getDispatchMode() == WindowInsetsAnimationCompat.Callback.DISPATCH_MODE_STOP) {
                return;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dispatchOnEnd(group.getChildAt(i), animation);
            }
        }
    }

    private static WindowInsetsAnimationCompat.Callback getCallback(View view) {
        Object tag = view.getTag(R.id.tag_window_insets_animation_callback);
        return tag instanceof WindowInsetsAnimationCompat.Callback ? (WindowInsetsAnimationCompat.Callback) tag : null;
    }
}
