// Stand-in for Cashfree PG SDK (not served): the SDK's resource ids. As in an app build, a library's
// R ids are the app's ids for the same resources.
package com.cashfree.pg.ui;

public final class R {

    public static final class drawable {
        public static final int cf_ic_bank_placeholder = com.fennotro.R.drawable.cf_ic_bank_placeholder;
        public static final int cf_ic_card = com.fennotro.R.drawable.cf_ic_card;
        public static final int cf_ic_pay_later = com.fennotro.R.drawable.cf_ic_pay_later;
        public static final int cf_ic_upi = com.fennotro.R.drawable.cf_ic_upi;
        public static final int cf_ic_wallet = com.fennotro.R.drawable.cf_ic_wallet;
    }

    public static final class id {
        public static final int btn_cancel = com.fennotro.R.id.btn_cancel;
        public static final int cf_crcl_failure = com.fennotro.R.id.cf_crcl_failure;
        public static final int cf_crcl_success = com.fennotro.R.id.cf_crcl_success;
        public static final int iv_logo = com.fennotro.R.id.iv_logo;
        public static final int ll_timer = com.fennotro.R.id.ll_timer;
        public static final int pb_pv = com.fennotro.R.id.pb_pv;
        public static final int tv_message = com.fennotro.R.id.tv_message;
        public static final int tv_time = com.fennotro.R.id.tv_time;
    }

    public static final class layout {
        public static final int cf_dialog_item_pv = com.fennotro.R.layout.cf_dialog_item_pv;
    }

    public static final class string {
        public static final int cf_pv_timer = com.fennotro.R.string.cf_pv_timer;
    }
}
