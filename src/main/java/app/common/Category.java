/*
 * Holds a name paired with an untyped item list; the constructor keeps the caller's list itself,
 * not a copy.
 */
package app.common;

import java.io.Serializable;
import java.util.ArrayList;

public final class Category implements Serializable {
    public final String name;
    public final ArrayList items;

    public Category(String str, ArrayList arrayList) {
        this.name = str;
        this.items = arrayList;
    }
}
