package function;

/**
 * A function from one value to another (TaggedHolder's apply turns an
 * [installationId, tokenResult] pair into an installation id result).
 */
public interface ValueFunction {
    Object apply(Object value);
}
