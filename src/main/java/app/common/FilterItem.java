package app.common;

import java.io.Serializable;

/**
 * One selectable state: id and name.
 */
public final class FilterItem implements Serializable {
    public String id;
    public String name;
}
