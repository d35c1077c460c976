package app.adapters;

/**
 * Plain holder for a product's id, image path, price and title as text.
 */
public final class ProductSummary {
    public String id;
    public String imageUrl;
    public String price;
    public String title;
}
