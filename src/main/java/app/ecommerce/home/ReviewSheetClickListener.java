/*
 * Opens a remark sheet for one order line when tapped. onClick builds a new OrderCancelHandler and
 * fills its order fields and view references from the inflated sheet_order_remark layout. It then
 * shows the product image, name, rate, quantity and order date, and hands the submit button to a
 * DispatchClickListener over that handler.
 */
package app.ecommerce.home;

import app.common.ApiUrls;
import app.common.AppHelper;

import app.adapters.OrderCancelHandler;

import app.util.ValidationUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.fennotro.ecommerce.OrdersDetailsActivity;

import app.ui.callbacks.DispatchClickListener;

import io.github.florent37.shapeofview.shapes.RoundRectView;
import com.fennotro.R;

public final class ReviewSheetClickListener implements View.OnClickListener {
    public final TextView rateView;
    public final String orderId;
    public final TextView qtyView;
    public final String imageName;
    public final OrdersDetailsActivity activity;
    public final String orderStatus;
    public final String productName;
    public final String orderDate;

    public ReviewSheetClickListener(OrdersDetailsActivity ordersDetailsActivity, String str, String str2, String str3, String str4, TextView textView, TextView textView2, String str5) {
        this.activity = ordersDetailsActivity;
        this.orderId = str;
        this.orderStatus = str2;
        this.imageName = str3;
        this.productName = str4;
        this.rateView = textView;
        this.qtyView = textView2;
        this.orderDate = str5;
    }

    @Override
    public final void onClick(View v) {
        // Rate and quantity are read from their views at tap time, so the sheet shows their
        // current text rather than values fixed at construction.
        String rate = ValidationUtils.getText(this.rateView);
        String qty = ValidationUtils.getText(this.qtyView);
        // A fresh handler per tap means each sheet has its own state and dialog reference.
        OrderCancelHandler cancelHandler = new OrderCancelHandler();
        OrdersDetailsActivity activity = this.activity;
        cancelHandler.context = activity;
        cancelHandler.activity = activity;
        cancelHandler.orderId = this.orderId;
        cancelHandler.orderStatus = this.orderStatus;
        String orderDate = cancelHandler.orderDate = this.orderDate;
        View sheetView = LayoutInflater.from(activity).inflate(R.layout.sheet_order_remark, null);
        cancelHandler.productImage = (ImageView) sheetView.findViewById(R.id.productImage);
        cancelHandler.productNameText = (TextView) sheetView.findViewById(R.id.productNameText);
        // The rate goes into the view with id variantText and the order date into amountText; the
        // handler's field names, not the ids, say what each holds.
        cancelHandler.rateText = (TextView) sheetView.findViewById(R.id.variantText);
        cancelHandler.qtyText = (TextView) sheetView.findViewById(R.id.qtyText);
        cancelHandler.reasonInput = (EditText) sheetView.findViewById(R.id.remarkInput);
        cancelHandler.submitButton = (RoundRectView) sheetView.findViewById(R.id.submitReviewButton);
        cancelHandler.orderDateText = (TextView) sheetView.findViewById(R.id.amountText);
        // The image URL is the image base URL with the stored image name appended directly.
        AppHelper.loadImage(activity, cancelHandler.productImage, ApiUrls.imageBaseUrl + this.imageName);
        cancelHandler.productNameText.setText(this.productName);
        cancelHandler.rateText.setText(rate);
        cancelHandler.qtyText.setText(qty);
        cancelHandler.orderDateText.setText(orderDate);
        (cancelHandler.dialog = new BottomSheetDialog(activity)).setContentView(sheetView);
        cancelHandler.dialog.show();
        // The listener is set after show, once the handler's dialog field is assigned.
        cancelHandler.submitButton.setOnClickListener(new DispatchClickListener(cancelHandler, 13));
    }
}
