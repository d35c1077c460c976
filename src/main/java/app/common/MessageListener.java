package app.common;

/**
 * A screen that shows the wallet balance; it receives the balance text once it has been loaded.
 */
public interface MessageListener {
    void showBalance(String balance);
}
