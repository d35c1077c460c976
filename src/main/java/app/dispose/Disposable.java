package app.dispose;

/**
 * Marker left on MultiCallback by R8: the disposable interface it was merged from kept no methods,
 * since nothing called them through this class.
 */
public interface Disposable {
}
