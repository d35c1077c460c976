package orchestration;

import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * One named camera job of a JobOrchestrator. source completes when the job's task does;
 * dispatchExceptions says whether a failure also goes to the engine's error path.
 */
public final class OrchestratorJob {
    public final String name;
    public final TaskCompletionSource<Object> source = new TaskCompletionSource<>();
    public final boolean dispatchExceptions;

    public OrchestratorJob(String name, boolean dispatchExceptions) {
        this.name = name;
        this.dispatchExceptions = dispatchExceptions;
    }
}
