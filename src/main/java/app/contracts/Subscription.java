package app.contracts;

/**
 * A Reactive Streams subscription, as combined into Processor; none of its members is used here.
 */
public interface Subscription {
}
