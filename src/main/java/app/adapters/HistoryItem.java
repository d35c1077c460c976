/*
 * Text fields of one history row, read as-is by HistoryAdapter.bind.
 */
package app.adapters;

public final class HistoryItem {
    public String amount;
    public String date;
    public String number;
    public String operator;
    public String status;
}
