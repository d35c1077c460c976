/*
 * Mutable group with a title, a subtitle and an untyped item list.
 */
package app.recharge;

import java.util.ArrayList;

public final class PlanGroup {
    public String title;
    public String subtitle;
    public ArrayList items;
}
