package app.pool;

/**
 * Reusable key object of the merged pool class; kind selects its role (11 is the font lookup key
 * of ApiCallback's font table).
 */
public final class ObjectPool {
    public final int kind;

    public ObjectPool(int kind) {
        this.kind = kind;
    }
}
