package app.recharge;

/**
 * Plain holder. ServiceClickListener sends id as service_id and as the encrypted service_type.
 */
public final class ServiceStatus {
    public String id;
    public String label;
    public String type;
}
