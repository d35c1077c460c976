/*
 * Serializable holder of ten transaction strings, so a record can be carried in Intents.
 */
package app.settings.listeners;

import java.io.Serializable;

public final class TransactionRecord implements Serializable {
    public String title, statusText, statusCode, statusFlag, code, typeCode, value, imageUrl, type, detail;
}
