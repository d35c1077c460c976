package app.executor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * The registered scheduled executors; TaskRunnable drops the shut-down ones and purges the others.
 */
public final class ExecutorRegistry {
    public static final Map<ScheduledThreadPoolExecutor, Object> executors = new ConcurrentHashMap<>();
}
