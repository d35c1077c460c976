/*
 * Non-blocking lock over LockState.state, where 0 is free and -1 held; tryLock claims it under the
 * state object's monitor, and unlock resets it to 0 without checking who holds it.
 */
package app.view;

public final class MonitorLockStrategy extends LockStrategy {
    @Override
    public final boolean tryLock(LockState lockState) {
        synchronized (lockState) {
            if (lockState.state != 0) {
                return false;
            }
            lockState.state = -1;
            return true;
        }
    }

    @Override
    public final void unlock(LockState lockState) {
        synchronized (lockState) {
            lockState.state = 0;
        }
    }
}
