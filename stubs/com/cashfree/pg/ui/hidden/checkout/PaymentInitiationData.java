// Stand-in for Cashfree PG SDK (not served): what the payment-verification dialog shows.
package com.cashfree.pg.ui.hidden.checkout;

import com.cashfree.pg.core.api.state.PaymentMode;

public class PaymentInitiationData {
    private final PaymentMode paymentMode;
    private final String imageURL;
    private final String imageRawData;

    public PaymentInitiationData(PaymentMode paymentMode, String imageURL, String imageRawData) {
        this.paymentMode = paymentMode;
        this.imageURL = imageURL;
        this.imageRawData = imageRawData;
    }

    public PaymentMode getPaymentMode() {
        return paymentMode;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getImageRawData() {
        return imageRawData;
    }
}
