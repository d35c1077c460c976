/*
 * Binds Invoice objects into list rows. createViewHolder inflates layoutId and caches four text
 * views in a RechargeViewHolder; bind fills them with the balance, invoice number, reformatted
 * date and mobile number. canHandle accepts only Invoice, which keeps bind's casts valid when
 * callers check it first. A click on a row goes to a ClickHandler built with case 8, this delegate
 * and the invoice.
 */
package app.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.base.BindingViewHolder;
import app.base.ItemBinder;
import app.ui.callbacks.ClickHandler;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import com.fennotro.R;

public final class RechargeItemDelegate extends ItemBinder {
    public Context context;
    public int layoutId;

    @Override // app.base.ItemBinder
    public final void bind(BindingViewHolder bindingViewHolder, Object obj) {
        RechargeViewHolder rechargeViewHolder = (RechargeViewHolder) bindingViewHolder;
        Invoice invoice = (Invoice) obj;
        BigDecimal bigDecimal;
        // A null or non-numeric balance falls back to zero instead of failing the row.
        try {
            bigDecimal = new BigDecimal(invoice.balance);
        } catch (Exception e) {
            bigDecimal = BigDecimal.ZERO;
        }
        TextView textView = rechargeViewHolder.amountView;
        // Zero is rebuilt with scale 0 so it prints as 0. Other values lose trailing zeros: 150.50
        // prints 150.5, and 100.00 strips to 1E+2, which toPlainString prints as 100.
        if (bigDecimal.signum() == 0) {
            bigDecimal = new BigDecimal(BigInteger.ZERO, 0);
        } else {
            bigDecimal = bigDecimal.stripTrailingZeros();
        }
        textView.setText(bigDecimal.toPlainString());
        rechargeViewHolder.nameView.setText(invoice.invoiceNo);
        String str = "";
        try {
            // Input must match yyyy-MM-dd HH:mm:ss; a time of 14:07:09 comes out as 02:07:09 PM,
            // with the day, month and year order reversed. Both formats use the default locale, so
            // the AM/PM marker text can vary.
            str = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss aa").format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(invoice.date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        rechargeViewHolder.dateView.setText(str);
        // The view found by referenceText shows the mobile number.
        rechargeViewHolder.statusView.setText(invoice.mobile);
        rechargeViewHolder.itemView.setOnClickListener(new ClickHandler(8, this, invoice));
    }

    @Override // app.base.ItemBinder
    public final boolean canHandle(Object obj) {
        return obj instanceof Invoice;
    }

    @Override // app.base.ItemBinder
    public final BindingViewHolder createViewHolder(ViewGroup viewGroup) {
        // layoutId must be set before the first view holder is created.
        View inflateView = ItemBinder.inflateView(viewGroup, this.layoutId);
        RechargeViewHolder rechargeViewHolder = new RechargeViewHolder(inflateView);
        rechargeViewHolder.amountView = (TextView) inflateView.findViewById(R.id.amountText);
        rechargeViewHolder.nameView = (TextView) inflateView.findViewById(R.id.customerNameText);
        rechargeViewHolder.dateView = (TextView) inflateView.findViewById(R.id.invoiceDateText);
        rechargeViewHolder.statusView = (TextView) inflateView.findViewById(R.id.referenceText);
        return rechargeViewHolder;
    }
}
