package trace;

/**
 * PerfMark task marker. With no tracing implementation installed (as in this app) PerfMark
 * records nothing, so starting a task does nothing.
 */
public final class PerfTracer {
    public static void startTask() {
    }
}
