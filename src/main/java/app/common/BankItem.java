package app.common;

import java.util.ArrayList;

/**
 * One bank of a bank list (id and name); a dropdown shows its name.
 */
public final class BankItem {
    public final String id;
    public final String name;

    public BankItem(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * True when the list holds a bank with this id whose name is the typed text, i.e. the typed
     * bank was picked from the list and not edited afterwards.
     */
    public static boolean isValid(String id, String name, ArrayList<BankItem> banks) {
        for (BankItem bank : banks) {
            if (bank.id.equals(id) && bank.name.equals(name)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return name;
    }
}
