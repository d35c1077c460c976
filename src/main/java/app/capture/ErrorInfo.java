/*
 * Serializable error code and description, where toString yields only the code.
 */
package app.capture;

import java.io.Serializable;

public final class ErrorInfo implements Serializable {
    public String description;

    public String code;

    @Override
    public final String toString() {
        return this.code;
    }
}
