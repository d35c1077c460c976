package app.view;

/**
 * State word guarded by a LockStrategy: 0 is free, -1 is held. Volatile so that an
 * AtomicIntegerFieldUpdater can swap it.
 */
public class LockState {
    public volatile int state;
}
