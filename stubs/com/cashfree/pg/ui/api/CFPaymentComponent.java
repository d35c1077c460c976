// Stand-in for Cashfree PG SDK (not served): the payment modes a checkout offers.
package com.cashfree.pg.ui.api;

import java.util.ArrayList;
import java.util.List;

public class CFPaymentComponent {
    private final List<CFPaymentModes> modes;

    CFPaymentComponent(List<CFPaymentModes> modes) {
        this.modes = modes;
    }

    public enum CFPaymentModes {
        CARD,
        UPI,
        NB,
        WALLET
    }

    public static class CFPaymentComponentBuilder {
        private final List<CFPaymentModes> modes = new ArrayList<>();

        public CFPaymentComponentBuilder add(CFPaymentModes mode) {
            modes.add(mode);
            return this;
        }

        public CFPaymentComponent build() {
            return new CFPaymentComponent(modes);
        }
    }
}
