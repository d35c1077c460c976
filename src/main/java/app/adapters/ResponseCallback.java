package app.adapters;

/**
 * Marks the shop home fragment as the target of its section loaders.
 */
public interface ResponseCallback {
}
