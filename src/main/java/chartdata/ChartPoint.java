package chartdata;

import js.JsUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * One AnyChart data entry: its fields (such as x and value) as a JavaScript object literal.
 */
public class ChartPoint {
    public HashMap<String, Object> data = new HashMap<>();

    public String toJson() {
        StringBuilder json = new StringBuilder("{");
        for (Map.Entry<String, Object> field : data.entrySet()) {
            if (json.length() > 1) {
                json.append(", ");
            }
            json.append(field.getKey()).append(": ").append(JsUtils.quote(String.valueOf(field.getValue())));
        }
        return json.append("}").toString();
    }
}
