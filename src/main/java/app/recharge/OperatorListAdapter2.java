/*
 * Builds one row per OperatorItem, showing its name and an icon loaded from ApiUrls.BASE_URL plus
 * the item's image path. The row at selectedPosition gets a different background and a visible
 * arrow. The constructor passes the list only to ArrayAdapter, and getView reads the public items,
 * context, layoutResId and selectedPosition fields, so callers must set those before the list is
 * shown. Each row's click goes to an ItemClickListener with this adapter, the row position and
 * mode 3.
 */
package app.recharge;

import app.common.ApiUrls;
import app.common.AppHelper;
import app.common.OperatorItem;
import app.view.ViewHelper;

import android.content.Context;
import android.content.res.Resources;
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

import app.listener.ItemClickListener;

public final class OperatorListAdapter2 extends ArrayAdapter<Object> {

    public ArrayList items;
    public Context context;
    public int selectedPosition;
    public int layoutResId;

    public OperatorListAdapter2(Context context, int layoutResourceId, List objects) {
        super(context, layoutResourceId, objects);
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not used.
        View view = LayoutInflater.from(context).inflate(layoutResId, null);

        ImageView icon = view.findViewById(R.id.icon);
        TextView name = view.findViewById(R.id.name);
        RelativeLayout nameLayout = view.findViewById(R.id.nameLayout);
        LinearLayout arrowImg = view.findViewById(R.id.arrowImg);

        OperatorItem item = (OperatorItem) items.get(position);

        name.setText(item.name);
        AppHelper.loadImage(context, icon, ApiUrls.BASE_URL + item.imagePath);

        Resources resources = context.getResources();
        // Only one row can match. For example, with selectedPosition 2, row 2 gets the edit-text
        // background and the arrow, and every other row gets the wrapper background with the arrow
        // set to GONE, which also frees its space.
        if (selectedPosition == position) {
            nameLayout.setBackground(resources.getDrawable(R.drawable.mobile_number_edittext_bg, null));
            arrowImg.setVisibility(View.VISIBLE);
        } else {
            nameLayout.setBackground(resources.getDrawable(R.drawable.mobile_number_wrapper_bg, null));
            arrowImg.setVisibility(View.GONE);
        }

        view.setOnClickListener(new ItemClickListener(this, position, 3));

        ViewHelper.applyFont(view);

        return view;
    }
}
