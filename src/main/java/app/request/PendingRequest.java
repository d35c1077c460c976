package app.request;

import app.view.RequestKey;

/**
 * A callback queued under a key, together with the factory current when it was queued.
 */
public final class PendingRequest implements RequestCallback {
    public final RequestKey key;
    public final RequestCallback callback;
    public final RequestFactory factory;

    public PendingRequest(RequestKey key, RequestCallback callback, RequestFactory factory) {
        this.key = key;
        this.callback = callback;
        this.factory = factory;
    }
}
