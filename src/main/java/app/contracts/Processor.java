package app.contracts;

/**
 * Combines IntTransformer with p6.b_2 and adds no members of its own.
 */
public interface Processor extends IntTransformer, p6.b_2 {
}
