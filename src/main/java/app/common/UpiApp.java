package app.common;

import java.io.Serializable;

/**
 * A UPI app offered for adding money: its name, logo path and package, and the payee UPI id,
 * account holder and bank (customer_bank_id) it pays to.
 */
public final class UpiApp implements Serializable {
    public String appName;
    public String appLogo;
    public String packageName;
    public String upiId;
    public String customerBankId;
    public String accountHolderName;
}
