// Stand-in for Cashfree PG SDK (not served): the order a checkout pays.
package com.cashfree.pg.core.api;

public class CFSession {
    private final Environment environment;
    private final String orderToken;
    private final String orderId;

    CFSession(Environment environment, String orderToken, String orderId) {
        this.environment = environment;
        this.orderToken = orderToken;
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public enum Environment {
        SANDBOX,
        PRODUCTION
    }

    public static class CFSessionBuilder {
        private Environment environment;
        private String orderToken;
        private String orderId;

        public CFSessionBuilder setEnvironment(Environment environment) {
            this.environment = environment;
            return this;
        }

        public CFSessionBuilder setOrderToken(String orderToken) {
            this.orderToken = orderToken;
            return this;
        }

        public CFSessionBuilder setOrderId(String orderId) {
            this.orderId = orderId;
            return this;
        }

        /**
         * This stub builds with no checks, so a missing order id or token only leaves the field
         * null; the Cashfree SDK's builder throws a CFException instead.
         */
        public CFSession build() {
            return new CFSession(environment, orderToken, orderId);
        }
    }
}
