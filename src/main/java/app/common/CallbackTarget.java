package app.common;

/**
 * Marks the recharge report screen as the target of its summary loader.
 */
public interface CallbackTarget {
}
