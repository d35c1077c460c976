package app.request;

/**
 * The factory that pending requests are created on; current() is the shared one.
 */
public final class RequestFactory {
    private static final RequestFactory CURRENT = new RequestFactory();

    public static RequestFactory current() {
        return CURRENT;
    }
}
