/*
 * Serializable operator record with name, code and circle strings.
 */
package app.common;

import java.io.Serializable;

public final class Operator implements Serializable {
    public String circle;
    public String code;
    public String name;
}
