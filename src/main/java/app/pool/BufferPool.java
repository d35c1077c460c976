package app.pool;

/**
 * Pooled object that Glide's FactoryPools factory creates with no arguments (kind 17 of
 * SwitchingCallback.get()); its fields are filled in when it is taken from the pool.
 */
public final class BufferPool {
}
