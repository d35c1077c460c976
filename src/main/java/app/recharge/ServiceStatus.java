package app.recharge;

/**
 * Plain holder: one set-top box of SelectSetTopBox (type = the server's id, label = its name, id =
 * its description).
 */
public final class ServiceStatus {
    public String id;
    public String label;
    public String type;
}
