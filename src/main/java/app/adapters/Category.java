package app.adapters;

import java.io.Serializable;

/**
 * One shop category: id, name and image path. id "0" marks a placeholder grid cell.
 */
public final class Category implements Serializable {
    public final String id;
    public final String name;
    public final String image;

    public Category(String id, String name, String image) {
        this.id = id;
        this.name = name;
        this.image = image;
    }
}
