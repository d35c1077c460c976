package adapters;

/**
 * Marks the orders screen as the target of its order loaders.
 */
public interface OrderListener {
}
