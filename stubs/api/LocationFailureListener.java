// Stand-in for AnyChart-Android (com.anychart, not served): the library's script runner (APIlib),
// named LocationFailureListener in this tree. It hands each statement to the active chart view.
package api;

import com.anychart.AnyChartView;

public final class LocationFailureListener {
    private static final LocationFailureListener instance = new LocationFailureListener();
    private AnyChartView activeView;

    public static LocationFailureListener getInstance() {
        return instance;
    }

    public void setActiveAnyChartView(AnyChartView activeView) {
        this.activeView = activeView;
    }

    public void execute(String js) {
        activeView.getJsListener().onJsLineAdd(js);
    }
}
