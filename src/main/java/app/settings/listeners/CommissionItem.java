package app.settings.listeners;

/**
 * Plain data holder. Every field, including the isSurcharge and isFlat flags, is a string and
 * defaults to null.
 */
public final class CommissionItem {
    public String operatorName;
    public String serviceType;
    public String commissionSurcharge;
    public String isSurcharge;
    public String isFlat;
    public String operatorId;
    public String operatorImage;

    /**
     * Prints each field quoted inside "Commission{...}", and unset fields print as null.
     */
    @Override
    public String toString() {
        return "Commission{" +
                "OperatorName='" + operatorName + '\'' +
                ", ServiceType='" + serviceType + '\'' +
                ", CommissionSurcharge='" + commissionSurcharge + '\'' +
                ", IsSurcharge='" + isSurcharge + '\'' +
                ", IsFlat='" + isFlat + '\'' +
                ", OperatorID='" + operatorId + '\'' +
                ", operator_image='" + operatorImage + '\'' +
                '}';
    }
}
