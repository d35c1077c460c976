/*
 * Builds the rows of a selectable operator list, each showing the operator's name and an icon
 * loaded from ApiUrls.IMAGE_BASE_URL plus its image path. getView reads the public context,
 * layoutRes and items fields, not the list handed to ArrayAdapter, so these must be assigned
 * before the list is shown. The row at selectedPosition gets the "on" switch background and a
 * visible right icon. Every row gets an ItemClickListener in mode 1, and a row whose id equals
 * selectedValue is clicked programmatically while it is built.
 */
package app.recharge;

import app.common.ApiUrls;
import app.common.AppHelper;
import app.common.OperatorItem;
import app.listener.ItemClickListener;
import app.view.ViewHelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennotro.R;

import java.util.ArrayList;
import java.util.List;

public final class OperatorListAdapter extends ArrayAdapter {

    public OperatorListAdapter(Context context, int layout, List operatorList) {
        super(context, layout, operatorList);
    }

    public Context context;
    public int layoutRes;
    public ArrayList items;
    public int selectedPosition;
    public String selectedValue;

    @Override
    public final View getView(int index, View view, ViewGroup objectParent) {

        LayoutInflater inflater = LayoutInflater.from(this.context);
        // A fresh row is inflated on every call, and the recycled view argument is ignored.
        View list = inflater.inflate(this.layoutRes, null);
        ImageView imgOperatorIcon = list.findViewById(R.id.imgOperatorIcon);
        TextView txtOperatorName = list.findViewById(R.id.txtOperatorName);
        RelativeLayout lytSwitch = list.findViewById(R.id.lytSwitch);
        LinearLayout lytRightIcon = list.findViewById(R.id.lytRightIcon);

        OperatorItem item = (OperatorItem) this.items.get(index);

        txtOperatorName.setText(item.name);
        AppHelper.loadImage(context, imgOperatorIcon,
                ApiUrls.IMAGE_BASE_URL + item.imagePath);

        if (selectedPosition == index) {
            lytSwitch.setBackground(context.getResources().getDrawable(R.drawable.small_switch_on, null));
            lytRightIcon.setVisibility(View.VISIBLE);
        } else {
            lytSwitch.setBackground(context.getResources().getDrawable(R.drawable.small_switch_off, null));
            lytRightIcon.setVisibility(View.GONE);
        }

        list.setOnClickListener(new ItemClickListener(this, index, 1));
        ViewHelper.decorate(list);

        // selectedValue must be non-null here; every rebuild of the matching row fires the click
        // again.
        if (selectedValue.equals(item.id)) {
            list.performClick();
        }

        return list;
    }
}
