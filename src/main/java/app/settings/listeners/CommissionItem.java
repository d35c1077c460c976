package app.settings.listeners;

/**
 * Plain data holder. Every field, including the IsSurcharge and IsFlat flags, is a string and
 * defaults to null.
 */
public final class CommissionItem {
    public String OperatorName;
    public String ServiceType;
    public String CommissionSurcharge;
    public String IsSurcharge;
    public String IsFlat;
    public String OperatorID;
    public String operator_image;

    /**
     * Prints each field quoted inside "Commission{...}", and unset fields print as null.
     */
    @Override
    public String toString() {
        return "Commission{" +
                "OperatorName='" + OperatorName + '\'' +
                ", ServiceType='" + ServiceType + '\'' +
                ", CommissionSurcharge='" + CommissionSurcharge + '\'' +
                ", IsSurcharge='" + IsSurcharge + '\'' +
                ", IsFlat='" + IsFlat + '\'' +
                ", OperatorID='" + OperatorID + '\'' +
                ", operator_image='" + operator_image + '\'' +
                '}';
    }
}
