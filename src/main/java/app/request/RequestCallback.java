package app.request;

/**
 * Callback queued with MultiTypeHolder.addRequest.
 */
public interface RequestCallback {
}
