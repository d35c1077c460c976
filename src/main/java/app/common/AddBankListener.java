package app.common;

/**
 * Marks the add-bank screen as the target of its bank-list loader.
 */
public interface AddBankListener {
}
