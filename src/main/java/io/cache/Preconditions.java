/*
 * Static argument checks that throw IllegalArgumentException or NullPointerException with a
 * message. The class also holds two shared PriorityConfig instances, built once with 2 and 3 when
 * it loads. It is abstract and has only static members, so it is used as a holder and never
 * instantiated.
 */
package io.cache;

import options.PriorityConfig;

public abstract class Preconditions {
    public static final PriorityConfig ioExecutor = new PriorityConfig(2);
    public static final PriorityConfig computeExecutor = new PriorityConfig(3);

    public static void checkArgument(boolean expression, String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void checkNotNull(Object reference) {
        checkNotNullWithMessage(reference, "Argument must not be null");
    }

    public static void checkNotNullWithMessage(Object reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
    }
}
