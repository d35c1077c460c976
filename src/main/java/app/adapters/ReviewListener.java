package app.adapters;

/**
 * Marks the review screen as the target of its review-count loader.
 */
public interface ReviewListener {
}
