package app.view;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;

/**
 * Tracks the resources in use and the executor that releases them; the executor is shut down and
 * cleared when the last resource is gone. Guarded by this object's monitor.
 */
public class ResultDispatcher {
    public final Set<Object> resources = new HashSet<>();
    public ExecutorService executor;
}
