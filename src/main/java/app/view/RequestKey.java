package app.view;

/**
 * Key under which MultiTypeHolder.addRequest queues a pending request.
 */
public interface RequestKey {
}
