package app.adapters;

/**
 * One product review: the reviewer's name, the rating, the review text and when it was last updated
 * (yyyy-MM-dd HH:mm:ss).
 */
public final class ProductSummary {
    public String name;
    public String rating;
    public String review;
    public String updatedAt;
}
