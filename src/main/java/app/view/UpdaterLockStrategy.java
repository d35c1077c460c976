/*
 * Same lock protocol as the monitor version, without locking: tryLock atomically swaps the state
 * from 0 to -1 and fails on any other value, while unlock sets it back to 0 unconditionally.
 */
package app.view;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class UpdaterLockStrategy extends LockStrategy {
    /**
     * Must be built for LockState's volatile int field, or compareAndSet and set fail at runtime.
     */
    public final AtomicIntegerFieldUpdater updater;

    public UpdaterLockStrategy(AtomicIntegerFieldUpdater atomicIntegerFieldUpdater) {
        this.updater = atomicIntegerFieldUpdater;
    }

    @Override
    public final boolean tryLock(LockState lockState) {
        return this.updater.compareAndSet(lockState, 0, -1);
    }

    @Override
    public final void unlock(LockState lockState) {
        this.updater.set(lockState, 0);
    }
}
