package app.view;

/**
 * Takes and releases the lock word of a LockState; implementations choose monitors or atomic
 * updates.
 */
public abstract class LockStrategy {
    public abstract boolean tryLock(LockState lockState);

    public abstract void unlock(LockState lockState);
}
