package app.contracts;

/**
 * Combines IntTransformer with Subscription and adds no members of its own.
 */
public interface Processor extends IntTransformer, Subscription {
}
