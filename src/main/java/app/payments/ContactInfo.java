/*
 * Serializable contact record with name, email, phone, address and city strings.
 */
package app.payments;

import java.io.Serializable;

public final class ContactInfo implements Serializable {
    public String name;
    public String email;
    public String phone;
    public String address;
    public String city;
}
