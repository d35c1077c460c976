/*
 * Mutable holder of a contact's name, phone, email and address strings.
 */
package app.common;

public final class Contact {
    public String address;
    public String email;
    public String name;
    public String phone;
}
