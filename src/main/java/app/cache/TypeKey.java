/*
 * Pairs a Class with the Factory for it; both are fixed at construction.
 */
package app.cache;

import handlers.Factory;

public final class TypeKey {
    public final Factory factory;
    public final Class type;

    public TypeKey(Class cls, Factory factory) {
        this.type = cls;
        this.factory = factory;
    }
}
