/*
 * Holds one public static table of thirteen int identifiers, kept together in a fixed order.
 */
package app.list;

public abstract class Attributes {
    public static final int[] styleableIds = {2130968810, 2130969117, 2130969311, 2130969316, 2130969317, 2130969318, 2130969321, 2130969804, 2130969817, 2130969833, 2130969834, 2130969925, 2130969931};
}
