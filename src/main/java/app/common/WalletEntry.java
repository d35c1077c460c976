package app.common;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One wallet ledger entry: date, credit, debit and resulting balance, remark, transaction type
 * code and the related number (null when the entry has none).
 */
public final class WalletEntry implements Serializable {
    public String date;
    public BigDecimal creditAmount;
    public BigDecimal debitAmount;
    public BigDecimal balance;
    public String remark;
    public String transactionType;
    public String number;
}
