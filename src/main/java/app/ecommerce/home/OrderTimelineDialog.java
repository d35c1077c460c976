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

/**
 * Set context, orderDate, completedDate and statusHistory before calling showStatusDialog. A null
 * statusHistory or completedDate throws when it is read.
 */
public final class OrderTimelineDialog {
    public Context context;
    public String orderDate;
    public String completedDate;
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
     * Builds a five-step timeline. Step 1 is the order date and step 5 the completed date. Steps 2
     * to 4 are filled from statusHistory entries whose order_status is "1", "2" or "3"; other
     * statuses are ignored.
     */
    public final void showStatusDialog() {
        JSONArray jSONArray = this.statusHistory;
        Context context = this.context;
        View inflate = LayoutInflater.from(context).inflate(2131558868, null);
        FloatingActionButton step1Button = (FloatingActionButton) inflate.findViewById(2131362243);
        this.step2Button = (FloatingActionButton) inflate.findViewById(2131362244);
        this.step3Button = (FloatingActionButton) inflate.findViewById(2131362245);
        this.step4Button = (FloatingActionButton) inflate.findViewById(2131362246);
        FloatingActionButton step5Button = (FloatingActionButton) inflate.findViewById(2131362247);
        TextView step1Label = (TextView) inflate.findViewById(2131362963);
        this.step2Label = (TextView) inflate.findViewById(2131362965);
        this.step3Label = (TextView) inflate.findViewById(2131362967);
        this.step4Label = (TextView) inflate.findViewById(2131362969);
        TextView step5Label = (TextView) inflate.findViewById(2131362971);
        this.orderDateText = (TextView) inflate.findViewById(2131362964);
        this.step2DateText = (TextView) inflate.findViewById(2131362966);
        this.step3DateText = (TextView) inflate.findViewById(2131362968);
        this.step4DateText = (TextView) inflate.findViewById(2131362970);
        this.completedDateText = (TextView) inflate.findViewById(2131362972);
        this.timeline1 = (TimelineView) inflate.findViewById(2131363004);
        this.timeline2 = (TimelineView) inflate.findViewById(2131363005);
        this.timeline3 = (TimelineView) inflate.findViewById(2131363006);
        this.timeline4 = (TimelineView) inflate.findViewById(2131363007);
        this.timeline5 = (TimelineView) inflate.findViewById(2131363008);
        this.timeline1.a();
        this.timeline2.a();
        this.timeline3.a();
        this.timeline4.a();
        this.timeline5.a();
        String str = this.orderDate;
        String str2 = "";
        try {
            // Reformats "yyyy-MM-dd HH:mm:ss" to "dd MMM yyyy hh:mm aa", so hour 14 shows as 02
            // PM. Month names and AM/PM follow the default locale. On a parse failure the text
            // stays empty.
            str2 = new SimpleDateFormat("dd MMM yyyy hh:mm aa").format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str));
        } catch (ParseException e2) {
            e2.printStackTrace();
        }
        this.orderDateText.setText(str2);
        String str3 = this.completedDate;
        // The literal text "null" marks a missing completion date. In that case the completed-date
        // view keeps its layout text.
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
            // A JSON error stops the loop at that entry. Steps already filled stay, and the dialog
            // still opens.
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
                // Matched as text, so a status given as number 1 or string "1" both hit this
                // branch. If a status repeats, the later entry wins.
                if (string.equals(Integer.valueOf(1).toString())) {
                    this.step2DateText.setText(str5);
                    this.step2Label.setTextColor(-16777216);
                    this.timeline2.setMarker(context.getResources().getDrawable(2131231012, null));
                    // The drawable is copied from its constant state and mutated, so the colour
                    // filter changes only this copy and not other users of the same resource.
                    Drawable newDrawable = context.getResources().getDrawable(2131231150, null).getConstantState().newDrawable();
                    newDrawable.mutate().setColorFilter(-16777216, PorterDuff.Mode.MULTIPLY);
                    this.step2Button.setImageDrawable(newDrawable);
                } else if (string.equals(Integer.valueOf(2).toString())) {
                    this.step3DateText.setText(str5);
                    this.step3Label.setTextColor(-16777216);
                    this.timeline3.setMarker(context.getResources().getDrawable(2131231012, null));
                    Drawable newDrawable2 = context.getResources().getDrawable(2131231127, null).getConstantState().newDrawable();
                    newDrawable2.mutate().setColorFilter(-16777216, PorterDuff.Mode.MULTIPLY);
                    this.step3Button.setImageDrawable(newDrawable2);
                } else if (string.equals(Integer.valueOf(3).toString())) {
                    this.step4DateText.setText(str5);
                    this.step4Label.setTextColor(-16777216);
                    this.timeline4.setMarker(context.getResources().getDrawable(2131231012, null));
                    Drawable newDrawable3 = context.getResources().getDrawable(2131231139, null).getConstantState().newDrawable();
                    newDrawable3.mutate().setColorFilter(-16777216, PorterDuff.Mode.MULTIPLY);
                    this.step4Button.setImageDrawable(newDrawable3);
                }
            }
        } catch (JSONException e5) {
            e5.printStackTrace();
        }
        // Shown only after every view has been filled.
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        bottomSheetDialog.setContentView(inflate);
        bottomSheetDialog.show();
    }
}
