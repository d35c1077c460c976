package app.common;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One service of the home screen as the balance reply lists it (name, enabled, service id, image
 * path, grid type), or a named switch such as "DMT", "AePS" or "Refer & Earn". The app keeps the
 * list in HomeActivity.serviceStatus.
 */
public final class ServiceStatus implements Serializable {
    public String name;
    public Boolean enabled;
    // The server's status code of the service: "1" when enabled.
    public String status;
    public String serviceId;
    // The service id under the name some screens read.
    public String id;
    public String imagePath;
    public String type;

    public ServiceStatus(String name, Boolean enabled) {
        this(name, enabled, "", "", "");
    }

    public ServiceStatus(String name, Boolean enabled, String serviceId, String imagePath, String type) {
        this.name = name;
        this.enabled = enabled;
        this.status = enabled ? "1" : "0";
        this.serviceId = serviceId;
        this.id = serviceId;
        this.imagePath = imagePath;
        this.type = type;
    }

    /** True when the list holds the service with this id and it is enabled. */
    public static boolean isServiceAvailable(int serviceId, ArrayList<?> list) {
        for (Object item : list) {
            ServiceStatus status = (ServiceStatus) item;
            if (status.serviceId.equals(String.valueOf(serviceId)) && status.enabled) {
                return true;
            }
        }
        return false;
    }

    /** True when the list holds the entry with this name and it is enabled. */
    public static boolean isServiceActivated(String name, ArrayList<?> list) {
        for (Object item : list) {
            ServiceStatus status = (ServiceStatus) item;
            if (status.name.equals(name) && status.enabled) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAvailable(int serviceId, ArrayList<?> list) {
        return isServiceAvailable(serviceId, list);
    }

    public static boolean isActivated(String name, ArrayList<?> list) {
        return isServiceActivated(name, list);
    }
}
