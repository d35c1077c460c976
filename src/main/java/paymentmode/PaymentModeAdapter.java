package paymentmode;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fennotro.R;

import java.util.ArrayList;

/**
 * List of the payment modes: each row shows the mode's icon, name and message, and a radio
 * button that is checked only on the selected row. Tapping a row selects it; selectedPosition is
 * -1 while none is selected.
 */
public final class PaymentModeAdapter extends ArrayAdapter<PaymentModeItem> {
    public Activity context;
    public int resource;
    public ArrayList<PaymentModeItem> items;
    public int selectedPosition = -1;

    public PaymentModeAdapter(Activity context, int resource, ArrayList<PaymentModeItem> items) {
        super(context, resource, items);
        this.context = context;
        this.resource = resource;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = LayoutInflater.from(this.context).inflate(this.resource, parent, false);
        PaymentModeItem item = this.items.get(position);
        ((ImageView) row.findViewById(R.id.paymentModeIcon)).setImageResource(item.icon);
        ((TextView) row.findViewById(R.id.paymentModeName)).setText(item.name);
        ((TextView) row.findViewById(R.id.paymentModeMessage)).setText(item.message);
        RadioButton radio = (RadioButton) row.findViewById(R.id.paymentModeRadio);
        radio.setChecked(position == this.selectedPosition);
        View.OnClickListener select = view -> {
            this.selectedPosition = position;
            notifyDataSetChanged();
        };
        row.setOnClickListener(select);
        radio.setOnClickListener(select);
        return row;
    }
}
