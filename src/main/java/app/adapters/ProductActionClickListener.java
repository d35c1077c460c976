/*
 * Routes a tap on a product row by its type. Type 0 opens ProductDetailsActivity with the view's
 * text as the ProductID extra. Every other type starts a ResponseTask with that text and the
 * holder, and types 1 and the rest differ only in the mode passed to the task, 1 versus 2.
 */
package app.adapters;

import app.capture.ResponseTask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fennotro.ecommerce.ProductDetailsActivity;

import app.grid.ContextHolder;
import app.util.ValidationUtils;

public final class ProductActionClickListener implements View.OnClickListener {

    public final int type;
    public final ContextHolder holder;
    public final TextView view;

    public ProductActionClickListener(final ContextHolder holder, final TextView view, final int type) {
        this.type = type;
        this.holder = holder;
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        switch (this.type) {
            case 0:
                // The holder's context field is cast to Context both to build the Intent and to
                // launch it.
                Intent i = new Intent((Context) this.holder.context, ProductDetailsActivity.class);
                ValidationUtils.putTextExtra(this.view, i, "ProductID");
                ((Context) this.holder.context).startActivity(i);
                break;
            case 1:
                new ResponseTask(
                        (Context) this.holder.context,
                        (Activity) this.holder.activity,
                        ValidationUtils.getText(this.view),
                        this.holder,
                        1
                ).execute();
                break;
            // Any type other than 0 or 1, including negative values, lands here and runs the task
            // with mode 2.
            default:
                new ResponseTask(
                        (Context) this.holder.context,
                        (Activity) this.holder.activity,
                        ValidationUtils.getText(this.view),
                        this.holder,
                        2
                ).execute();
        }
    }

}
