package tasks;

import orchestration.JobOrchestrator;
import orchestration.OrchestratorJob;

/**
 * A job together with the orchestrator that runs it, kept by the listener of the job's task.
 */
public final class JobLink {
    public final OrchestratorJob job;
    public final JobOrchestrator orchestrator;

    public JobLink(OrchestratorJob job, JobOrchestrator orchestrator) {
        this.job = job;
        this.orchestrator = orchestrator;
    }
}
