package app.adapters;

/**
 * Marks the shop home fragment as the target of its product-section loader.
 */
public interface StatusCallback {
}
