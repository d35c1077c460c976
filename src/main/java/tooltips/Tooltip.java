package tooltips;

import api.LocationFailureListener;
import js.JsUtils;

/**
 * An AnyChart tooltip: the tooltip the given JavaScript expression yields, kept in a new variable
 * whose name is id.
 */
public class Tooltip {
    public final String id;

    public Tooltip(String expression) {
        id = "tooltip" + ++JsUtils.Counter;
        LocationFailureListener.getInstance().execute(id + " = " + expression + ";");
    }
}
