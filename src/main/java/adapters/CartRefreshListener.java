package adapters;

/**
 * Marks the cart screen as the target of its cart loaders.
 */
public interface CartRefreshListener {
}
