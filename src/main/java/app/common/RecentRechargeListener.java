package app.common;

import java.util.ArrayList;

/**
 * A recharge screen that shows the member's recent recharges; each entry is a HashMap of the
 * recharge's string values.
 */
public interface RecentRechargeListener {
    void showRecharges(ArrayList recharges);
}
