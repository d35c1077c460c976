package locks;

/**
 * Monitor object shared by the code that must not run at the same time; holders synchronize on it.
 */
public final class SharedLock {
}
