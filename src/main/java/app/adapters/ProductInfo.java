/*
 * Serializable record holding three public string fields: text, code and label.
 */
package app.adapters;

import java.io.Serializable;

public final class ProductInfo implements Serializable {

    public String text;
    public String code;
    public String label;

}
