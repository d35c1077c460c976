package app.contracts;

public interface IntTransformer extends U4.g_2 {
    /**
     * Maps one int to another; overflow behaviour is up to each implementation.
     */
    int transform(int i);
}
