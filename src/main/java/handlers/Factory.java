package handlers;

import javax.inject.Provider;

/**
 * Dagger's Factory: an unscoped Provider that builds a new instance on every get().
 */
public interface Factory<T> extends Provider<T> {
}
