package menu;

/**
 * A menu entry sorted by its order.
 */
public final class MenuRow {
    public int order;
}
