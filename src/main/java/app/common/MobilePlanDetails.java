/*
 * Serializable record of a plan's description, recharge amount and validity strings. toString
 * builds a labelled form of all three and leaves the validity value and closing "'}" to
 * CommonUtils.appendTwo.
 */
package app.common;

import app.ui.CommonUtils;

import java.io.Serializable;

public final class MobilePlanDetails implements Serializable {
    public String description;
    public String rechargeAmount;
    public String validity;

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("MobilePlanDetails{description='");
        sb.append(this.description);
        sb.append("', rechargeAmount='");
        sb.append(this.rechargeAmount);
        sb.append("', validity='");
        return CommonUtils.appendTwo(sb, this.validity, "'}");
    }
}
