package app.contracts;

/**
 * Combines IntTransformer with O4.b_2 and declares no members of its own.
 */
public interface Transformable extends IntTransformer, O4.b_2 {
}
