/*
 * When a popup menu item is chosen, finds that item's title among a select field's options and
 * writes the match into the form. The option's "name" goes to the Service activity's
 * selectedOptionName TextView and its "value" goes to the field's EditText. The holder supplies
 * the activity as owner, the ServiceField as first and the EditText as second.
 */
package app.recharge;

import app.banking.ui.MultiActionClickListener;
import app.common.ServiceField;

import android.view.MenuItem;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.fennotro.R;
import com.fennotro.home.Service;

import org.json.JSONArray;
import org.json.JSONObject;

public final class OperatorMenuItemListener implements PopupMenu.OnMenuItemClickListener {

    public final MultiActionClickListener holder;

    public OperatorMenuItemListener(MultiActionClickListener holder) {
        this.holder = holder;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        try {
            Service context = (Service) holder.owner;
            TextView fieldName = context.findViewById(R.id.selectedOptionName);
            String name = item.getTitle().toString();
            JSONArray options = new JSONArray();
            try {
                // If the field's data is not valid JSON, options stays an empty array and the loop
                // below does nothing.
                options = new JSONArray(((ServiceField) holder.first).data);
            } catch (Exception ae) {
                ae.printStackTrace();
            }
            for (int i = 0; i < options.length(); i++) {
                JSONObject ob = options.getJSONObject(i);
                // Matching is on "value", so menu titles must be the option values; the first
                // match wins and ends the loop.
                if (name.equals(ob.getString("value"))) {
                    fieldName.setText(ob.getString("name"));
                    ((EditText) holder.second).setText(ob.getString("value"));
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reports the click as not consumed, even when a match was written.
        return false;
    }
}
