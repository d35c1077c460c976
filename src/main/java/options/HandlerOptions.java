package options;

/** Options handed to CallbackHandler's kind-25 constructor: the object it works on. */
public final class HandlerOptions {
    public final Object target;

    public HandlerOptions(Object target) {
        this.target = target;
    }
}
