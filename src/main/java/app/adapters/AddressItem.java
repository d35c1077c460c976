/*
 * Holds one delivery address as eight final strings, set once in the constructor and never changed
 * afterwards; as Serializable, a whole item can be written out and read back by Java
 * serialization.
 */
package app.adapters;

import java.io.Serializable;

/**
 * One delivery address of the shop user. The default address (from the profile) has id "-1".
 */
public final class AddressItem implements Serializable {
    public final String id;
    public final String name;
    public final String mobileNo;
    public final String address;
    public final String city;
    public final String district;
    public final String state;
    public final String pincode;

    /**
     * Takes every field as a string, pincode and mobile number included, and stores each as given
     * with no checks.
     */
    public AddressItem(String id, String name, String mobileNo, String address, String city, String district,
                       String state, String pincode) {
        this.id = id;
        this.name = name;
        this.mobileNo = mobileNo;
        this.address = address;
        this.city = city;
        this.district = district;
        this.state = state;
        this.pincode = pincode;
    }
}
