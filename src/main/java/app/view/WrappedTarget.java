package app.view;

/**
 * The object a ReferenceCleaner watches; once it is only weakly reachable, its reference is queued.
 */
public class WrappedTarget {
}
