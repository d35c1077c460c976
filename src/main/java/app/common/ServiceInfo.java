package app.common;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Details of one bill-payment service/operator: feature flags ("1" = on), its input fields and
 * the remarks shown under the operator, number and amount.
 */
public final class ServiceInfo implements Serializable {
    public String serviceId;
    public String hasPlan;
    public String hasROffer;
    public String hasPromo;
    public String hasBill;
    public ArrayList<ServiceField> fields;
    public String services;
    public String amountEditable;
    public String planSheet;
    public String operatorRemark;
    public String amountRemark;
    public String numberRemark;
}
