package app.common;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * One recharge operator from an operator list reply: id, name, icon path (relative to the image
 * base URL) and the icon bitmap once it has been downloaded. The bitmap is not serialized, so an
 * operator list passed in an Intent arrives without it.
 */
public final class OperatorItem implements Serializable {
    public final String id;
    public final String name;
    public final String imagePath;
    public final transient Bitmap image;

    public OperatorItem(String id, String name, String imagePath, Bitmap image) {
        this.id = id;
        this.name = name;
        this.imagePath = imagePath;
        this.image = image;
    }

    /** An entry of a plain {id, name} list (ActivityContextHolder#21), with no icon. */
    public OperatorItem(String id, String name) {
        this(id, name, null, null);
    }
}
