/*
 * Passes a WrappedTarget to the WeakRefBase constructor and keeps a class-wide ReferenceQueue, a
 * raw ConcurrentHashMap named registry and a Logger shared by every instance.
 */
package app.view;

import java.lang.ref.ReferenceQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

public final class ReferenceCleaner extends WeakRefBase {
    public static final ReferenceQueue<Object> queue = new ReferenceQueue<>();
    public static final ConcurrentHashMap registry = new ConcurrentHashMap();
    public static final Logger logger = Logger.getLogger(ReferenceCleaner.class.getName());

    public ReferenceCleaner(WrappedTarget target) {
        super(target);
    }
}
