/*
 * Serializable holder of one text; toString returns that text, possibly null.
 */
package app.common;

import java.io.Serializable;

public final class Label implements Serializable {
    public String text;

    @Override
    public final String toString() {
        return this.text;
    }
}
