// Stand-in for CountdownView (cn.iwgang.countdownview, not served): the deal countdown of the shop
// home. Nothing in the app starts a countdown, so it holds no timer.
package cn.iwgang.countdownview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CountdownView extends View {

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
