package app.adapters;

import java.io.Serializable;

/**
 * One shop sub-category and the category it belongs to. id "-1" stands for the whole category.
 */
public final class SubCategory implements Serializable {
    public final String id;
    public final String name;
    public final String imagePath;
    public final String categoryId;
    public final String categoryName;

    public SubCategory(String id, String name, String imagePath, String categoryId, String categoryName) {
        this.id = id;
        this.name = name;
        this.imagePath = imagePath;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
    }
}
