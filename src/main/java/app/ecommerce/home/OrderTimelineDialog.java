/*
 * Builds and shows a bottom-sheet timeline of an order's progress. The caller fills context,
 * orderDate, completedDate and statusHistory before calling showStatusDialog. That method inflates
 * the layout, stores the step views in fields, formats the order and completion dates, then walks
 * the status history to mark steps two to four as reached. Each server timestamp is read as
 * "yyyy-MM-dd HH:mm:ss" and shown as "dd MMM yyyy hh:mm aa".
 */
package app.ecommerce.home;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.github.vipulasri.timelineview.TimelineView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.fennotro.R;

public final class OrderTimelineDialog {
    public Context context;
    public String orderDate;
    public String completedDate;
    /**
     * Entries are objects holding "order_status" and "status_date" strings. Order matters only
     * when a status repeats, since the later entry's date then overwrites the earlier one.
     */
    public JSONArray statusHistory;
    public FloatingActionButton step2Button;
    public FloatingActionButton step3Button;
    public FloatingActionButton step4Button;
    public TextView step2Label;
    public TextView step3Label;
    public TextView step4Label;
    public TextView orderDateText;
    public TextView step2DateText;
    public TextView step3DateText;
    public TextView step4DateText;
    public TextView completedDateText;
    public TimelineView timeline1;
    public TimelineView timeline2;
    public TimelineView timeline3;
    public TimelineView timeline4;
    public TimelineView timeline5;

    /**
     * Steps one and five keep their layout defaults apart from the two date texts; only history
     * entries change the middle three steps.
     */
    public final void showStatusDialog() {
        JSONArray jSONArray = this.statusHistory;
        Context context = this.context;
        // Inflated with a null parent; the BottomSheetDialog created at the end becomes its
        // container.
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_order_timeline, null);
        FloatingActionButton step1Button = (FloatingActionButton) inflate.findViewById(R.id.step1Button);
        this.step2Button = (FloatingActionButton) inflate.findViewById(R.id.step2Button);
        this.step3Button = (FloatingActionButton) inflate.findViewById(R.id.step3Button);
        this.step4Button = (FloatingActionButton) inflate.findViewById(R.id.step4Button);
        FloatingActionButton step5Button = (FloatingActionButton) inflate.findViewById(R.id.step5Button);
        TextView step1Label = (TextView) inflate.findViewById(R.id.step1Label);
        this.step2Label = (TextView) inflate.findViewById(R.id.step2Label);
        this.step3Label = (TextView) inflate.findViewById(R.id.step3Label);
        this.step4Label = (TextView) inflate.findViewById(R.id.step4Label);
        TextView step5Label = (TextView) inflate.findViewById(R.id.step5Label);
        this.orderDateText = (TextView) inflate.findViewById(R.id.orderDateText);
        this.step2DateText = (TextView) inflate.findViewById(R.id.step2DateText);
        this.step3DateText = (TextView) inflate.findViewById(R.id.step3DateText);
        this.step4DateText = (TextView) inflate.findViewById(R.id.step4DateText);
        this.completedDateText = (TextView) inflate.findViewById(R.id.completedDateText);
        this.timeline1 = (TimelineView) inflate.findViewById(R.id.timeline1);
        this.timeline2 = (TimelineView) inflate.findViewById(R.id.timeline2);
        this.timeline3 = (TimelineView) inflate.findViewById(R.id.timeline3);
        this.timeline4 = (TimelineView) inflate.findViewById(R.id.timeline4);
        this.timeline5 = (TimelineView) inflate.findViewById(R.id.timeline5);
        this.timeline1.a();
        this.timeline2.a();
        this.timeline3.a();
        this.timeline4.a();
        this.timeline5.a();
        String str = this.orderDate;
        // A date that fails to parse leaves the text empty rather than stopping the dialog, and
        // the printed stack trace is the only sign of it.
        String str2 = "";
        try {
            str2 = new SimpleDateFormat("dd MMM yyyy hh:mm aa").format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str));
        } catch (ParseException e2) {
            e2.printStackTrace();
        }
        this.orderDateText.setText(str2);
        String str3 = this.completedDate;
        // Compared with the literal string "null", not Java null; in that case the completed-date
        // text keeps its layout default.
        if (!str3.equals("null")) {
            String str4 = "";
            try {
                str4 = new SimpleDateFormat("dd MMM yyyy hh:mm aa").format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str3));
            } catch (ParseException e3) {
                e3.printStackTrace();
            }
            this.completedDateText.setText(str4);
        }
        try {
            // A malformed entry throws JSONException, which ends the whole loop. Steps marked
            // before it stay marked and the sheet is still shown.
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jSONObject = jSONArray.getJSONObject(i);
                String string = jSONObject.getString("order_status");
                String string2 = jSONObject.getString("status_date");
                String str5 = "";
                try {
                    str5 = new SimpleDateFormat("dd MMM yyyy hh:mm aa").format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(string2));
                } catch (ParseException e4) {
                    e4.printStackTrace();
                }
                // Statuses "1", "2" and "3" map to steps two, three and four; any other value, "0"
                // included, changes nothing.
                if (string.equals(Integer.valueOf(1).toString())) {
                    this.step2DateText.setText(str5);
                    // The label turns black (-16777216 is 0xFF000000, the value of Color.BLACK),
                    // the marker becomes the completed icon and the button icon is tinted to
                    // match.
                    this.step2Label.setTextColor(-16777216);
                    this.timeline2.setMarker(context.getResources().getDrawable(R.drawable.ic_step_completed, null));
                    // newDrawable gives a separate copy and mutate detaches its state, so the
                    // MULTIPLY color filter does not reach other views drawing the same resource.
                    Drawable newDrawable = context.getResources().getDrawable(R.drawable.ic_order_confirmed, null).getConstantState().newDrawable();
                    newDrawable.mutate().setColorFilter(-16777216, PorterDuff.Mode.MULTIPLY);
                    this.step2Button.setImageDrawable(newDrawable);
                } else if (string.equals(Integer.valueOf(2).toString())) {
                    this.step3DateText.setText(str5);
                    this.step3Label.setTextColor(-16777216);
                    this.timeline3.setMarker(context.getResources().getDrawable(R.drawable.ic_step_completed, null));
                    Drawable newDrawable2 = context.getResources().getDrawable(R.drawable.ic_order_shipped, null).getConstantState().newDrawable();
                    newDrawable2.mutate().setColorFilter(-16777216, PorterDuff.Mode.MULTIPLY);
                    this.step3Button.setImageDrawable(newDrawable2);
                } else if (string.equals(Integer.valueOf(3).toString())) {
                    this.step4DateText.setText(str5);
                    this.step4Label.setTextColor(-16777216);
                    this.timeline4.setMarker(context.getResources().getDrawable(R.drawable.ic_step_completed, null));
                    Drawable newDrawable3 = context.getResources().getDrawable(R.drawable.ic_order_out_for_delivery, null).getConstantState().newDrawable();
                    newDrawable3.mutate().setColorFilter(-16777216, PorterDuff.Mode.MULTIPLY);
                    this.step4Button.setImageDrawable(newDrawable3);
                }
            }
        } catch (JSONException e5) {
            e5.printStackTrace();
        }
        // The sheet is created only after all views are filled, so it opens already showing the
        // final state.
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        bottomSheetDialog.setContentView(inflate);
        bottomSheetDialog.show();
    }
}
