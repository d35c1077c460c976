package pool;

/**
 * Pooled node handed out by TaggedHolder.poll() and given back by recycle() (the pool keeps at
 * most 10).
 */
public final class ValueNode {
}
