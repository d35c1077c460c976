package adapters;

/**
 * Marks the billing screen as the target of its default-address loader.
 */
public interface BillingCallback {
}
