/*
 * Holds one customer's contact and address fields as public, mutable values. hash() joins the six
 * entered fields with "|" between them and passes that text to Md5Hasher, so two customers with
 * equal fields give equal fingerprints whatever their ids.
 */
package bridetix.osmanager.pro.model;

import bridetix.osmanager.pro.keys.Md5Hasher;

public final class Customer {
    public int id;
    public String name;
    public String mobile;
    public String address;
    public String city;
    public String state;
    public String zip;

    public Customer(int id, String name, String mobile, String address, String city, String state, String zip) {
        this.id = id;
        this.name = name;
        this.mobile = mobile;
        this.address = address;
        this.city = city;
        this.state = state;
        this.zip = zip;
    }

    /**
     * Fingerprint of the entered fields, by which an existing customer is found again.
     */
    public String hash() {
        // A null field is joined as the text "null", so a missing value gives the same fingerprint
        // as that literal word. The id takes no part in the fingerprint.
        return Md5Hasher.hash(name + "|" + mobile + "|" + address + "|" + city + "|" + state + "|" + zip);
    }
}
