// Stand-in for AnyChart-Android (com.anychart, not served): the chart view. It shows nothing (the
// library draws with JavaScript in a WebView); it keeps the chart's script in js: every statement
// the app issues through the library's API object (api.LocationFailureListener in this tree), then
// the drawing of the chart it is given.
package com.anychart;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import api.LocationFailureListener;
import charts.Chart;
import js.JsUtils;

public final class AnyChartView extends FrameLayout {
    /** The chart script so far. */
    public final StringBuilder js = new StringBuilder();
    private final JsListener jsListener = js::append;

    public AnyChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The newest view receives the statements; variable numbering starts over.
        LocationFailureListener.getInstance().setActiveAnyChartView(this);
        JsUtils.Counter = 0;
    }

    public JsListener getJsListener() {
        return jsListener;
    }

    public void setChart(Chart chart) {
        js.append(chart.id).append(".container(\"container\");");
        js.append(chart.id).append(".draw();");
    }

    public interface JsListener {
        void onJsLineAdd(String jsLine);
    }
}
