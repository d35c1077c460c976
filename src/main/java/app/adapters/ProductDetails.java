/*
 * Plain product record whose fields are all public strings, including price, discount and stock.
 * Implementing Serializable lets instances go through Java object serialization.
 */
package app.adapters;

import java.io.Serializable;

public final class ProductDetails implements Serializable {

    public String id;
    public String name;
    public String description;
    public String imageUrl;
    public String price;
    public String discount;
    public String offerPrice;
    public String stock;
    public String unit;
    public String category;
    public String brand;
    public String rating;

}
