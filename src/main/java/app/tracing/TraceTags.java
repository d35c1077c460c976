package app.tracing;

/**
 * Trace tag of the app's own systrace sections (android.os.Trace.TRACE_TAG_APP).
 */
public final class TraceTags {
    public static final int TRACE_TAG = 1 << 12;
}
