/*
 * Serializable record of a title and an untyped list of items.
 */
package app.common;

import java.io.Serializable;
import java.util.ArrayList;

public final class Section implements Serializable {
    public String title;
    public ArrayList items;
}
