package app.contracts;

/**
 * Combines IntTransformer with Disposable and declares no members of its own.
 */
public interface Transformable extends IntTransformer, disposables.Disposable {
}
