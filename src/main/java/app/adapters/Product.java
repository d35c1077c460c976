package app.adapters;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One shop product from a product list reply. details is the brand name, description the HTML
 * description; variants holds its CartItem variants.
 */
public final class Product implements Serializable {
    public final String id;
    public final String name;
    public final String description;
    public final String details;
    public final String image;
    public final String rating;
    public Boolean wishlisted;
    public ArrayList<CartItem> variants;

    public Product(String id, String name, String description, String details, String image, String rating,
                   Boolean wishlisted, List<CartItem> variants) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.details = details;
        this.image = image;
        this.rating = rating;
        this.wishlisted = wishlisted;
        this.variants = new ArrayList<>(variants);
    }
}
