package app.view;

import java.lang.ref.WeakReference;

/**
 * Weak reference to a WrappedTarget, queued on ReferenceCleaner.queue once the target is collected.
 */
public class WeakRefBase extends WeakReference<WrappedTarget> {

    public WeakRefBase(WrappedTarget target) {
        super(target, ReferenceCleaner.queue);
    }
}
