package metering;

import delivery.HandlerDelivery;

/**
 * A focus and metering run over some regions; successful tells whether focus was reached before
 * the action ended.
 */
public final class FocusAction {
    public final HandlerDelivery regions;
    public boolean successful;

    public FocusAction(HandlerDelivery regions) {
        this.regions = regions;
    }
}
