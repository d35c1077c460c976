/*
 * Handles taps on two kinds of list rows, and which constructor ran decides the kind. In mode 0 a
 * tap hides a down arrow, shows a quantity control and sends an add-to-cart request for one unit,
 * with the ContextHolder acting as the cart callback. In mode 1 a tap gathers the plan's
 * description, price and checked validity chip into an Intent. It hands that Intent back as an OK
 * result to the hosting DTHPlansActivity and then closes that activity.
 */
package app.adapters;

import app.adapter.ReportListAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.fennotro.home.DTHPlansActivity;
import com.fennotro.home.Service;

import app.grid.ContextHolder;
import app.util.ValidationUtils;

public final class PlanClickListener implements View.OnClickListener {

    public final int mode;
    /**
     * Holds a ContextHolder in mode 0 and a ReportListAdapter in mode 1, and onClick casts it
     * according to mode.
     */
    public final Object context;
    public final View target;
    public final TextView descView;
    public final TextView amountView;
    public final View actionView;

    public PlanClickListener(
            final ContextHolder context,
            final ImageView downArrow,
            final LinearLayout quantityView,
            final TextView details,
            final TextView productsDetailsId
    ) {
        this.mode = 0;
        this.context = context;
        this.target = downArrow;
        this.actionView = quantityView;
        this.descView = details;
        this.amountView = productsDetailsId;
    }

    public PlanClickListener(ReportListAdapter context, ChipGroup targetView, TextView descView, TextView amountView, TextView actionView) {
        this.mode = 1;
        this.context = context;
        this.target = targetView;
        this.descView = descView;
        this.amountView = amountView;
        this.actionView = actionView;
    }

    @Override
    public final void onClick(View v) {
        switch (this.mode) {
            case 0:
                ((ImageView) this.target).setVisibility(View.INVISIBLE);
                ((LinearLayout) this.actionView).setVisibility(View.VISIBLE);
                // The details text becomes the request tag and the second text view supplies the
                // product id. Code 4576 makes a successful reply show the added alert.
                new AddToCartRequest(
                        (Context) ((ContextHolder) this.context).context,
                        (Activity) ((ContextHolder) this.context).activity,
                        ValidationUtils.getText(this.descView),
                        ValidationUtils.getText(this.amountView),
                        "1",
                        ((ContextHolder) this.context),
                        4576
                ).addToCart();
                break;
            default:
                String validity = "";
                // Only the first checked chip is used. If none is checked, validity stays empty
                // and the description gets no validity line.
                for (int i = 0; i < ((ChipGroup) this.target).getChildCount(); i++) {
                    Chip chip = (Chip) ((ChipGroup) this.target).getChildAt(i);
                    if (chip.isChecked()) {
                        validity = "\nValidity: " + chip.getText().toString();
                        break;
                    }
                }
                ReportListAdapter adapter = (ReportListAdapter) this.context;
                Intent intent = new Intent(adapter.context, Service.class);
                // Example: description "Basic pack", amount "199" and checked chip "30 days" give
                // "Basic pack\n199\nValidity: 30 days".
                intent.putExtra(
                        "Description",
                        this.descView.getText().toString().trim() + "\n" +
                                this.amountView.getText().toString().trim() +
                                validity
                );
                ValidationUtils.putTextExtra((TextView) this.actionView, intent, "Amount");
                ((DTHPlansActivity) adapter.host).setResult(Activity.RESULT_OK, intent);
                ((DTHPlansActivity) adapter.host).finish();
        }
    }

}
