package common;

/**
 * Marks the add-bank screen as the target of its form loaders.
 */
public interface FormCallback {
}
