/*
 * Serializable pair of a category name and an untyped list of its items.
 */
package app.capture;

import java.io.Serializable;
import java.util.ArrayList;

public final class CategoryData implements Serializable {
    public String name;

    public ArrayList items;
}
