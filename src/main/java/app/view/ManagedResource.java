package app.view;

/**
 * A resource handed out by a ResultDispatcher; release frees it with the value it was used for.
 */
public interface ManagedResource {
    void release(Object value);
}
