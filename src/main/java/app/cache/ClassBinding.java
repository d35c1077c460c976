/*
 * Pairs a Class with a javax.inject Provider; both are fixed at construction.
 */
package app.cache;

import javax.inject.Provider;

public final class ClassBinding {
    public final Class type;
    public final Provider provider;

    public ClassBinding(Class cls, Provider provider) {
        this.type = cls;
        this.provider = provider;
    }
}
