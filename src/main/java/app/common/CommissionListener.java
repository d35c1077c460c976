package app.common;

/**
 * Marks the member registration screen as the target of its commission loader.
 */
public interface CommissionListener {
}
