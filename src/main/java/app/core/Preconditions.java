/*
 * Holds shared task constants and two argument checks that throw on bad input: requireNonNull
 * rejects null with the given message, and requirePositive rejects zero and negative values.
 */
package app.core;

import app.tags.SectionTag;

public abstract class Preconditions {
    public static final SectionTag SORT_TASK = new SectionTag(22);
    public static final TaskRunnable EMPTY_RUNNABLE = new TaskRunnable(0);
    public static final SectionTag CLEANUP_TASK = new SectionTag(20);
    public static final SectionTag PURGE_TASK = new SectionTag(21);
    public static final SectionTag WARMUP_TASK = new SectionTag(23);
    public static final SectionTag RELEASE_TASK = new SectionTag(24);

    public static void requireNonNull(Object obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        }
    }

    public static void requirePositive(int value, String name) {
        if (value <= 0) {
            // For example, the name count with value 0 gives the message count > 0 required but it
            // was 0.
            throw new IllegalArgumentException(name + " > 0 required but it was " + value);
        }
    }
}
