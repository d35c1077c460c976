package app.rx;

import java.util.function.Consumer;

/**
 * The callback of a doOnError Single: it sees each error before the error goes downstream.
 */
public final class DoOnErrorSingle {
    public Consumer<Throwable> onError;
}
