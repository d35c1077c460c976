package app.nsdl;

import android.view.View;
import android.widget.AdapterView;

import com.fennotro.home.nsdl_pan.NSDLPan;

import java.util.ArrayList;

/**
 * A pick in one of the NSDL PAN dropdowns stores the picked option's code in that dropdown's
 * hidden label: 0 service type, 1 plan, any other index gender.
 */
public final class DropdownItemClickListener implements AdapterView.OnItemClickListener {
    public final NSDLPan activity;
    public final ArrayList<OptionItem> items;
    public final int index;

    public DropdownItemClickListener(NSDLPan activity, ArrayList<OptionItem> items, int index) {
        this.activity = activity;
        this.items = items;
        this.index = index;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String code = this.items.get(position).code;
        switch (this.index) {
            case 0:
                this.activity.serviceTypeLabel.setText(code);
                return;
            case 1:
                this.activity.planLabel.setText(code);
                return;
            default:
                this.activity.genderLabel.setText(code);
        }
    }
}
