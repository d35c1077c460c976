package orchestration;

import app.camera.Logger2;

import com.otaliastudios.cameraview.engine.CameraEngine;

import java.util.ArrayDeque;

/**
 * Queue of the camera engine's named jobs. lock guards jobs; a finished job is removed with
 * removeJob.
 */
public final class JobOrchestrator {
    public static final Logger2 LOG = Logger2.forTag("CameraOrchestrator");

    public final Callback callback;
    public final Object lock = new Object();
    public final ArrayDeque<OrchestratorJob> jobs = new ArrayDeque<>();

    public JobOrchestrator(Callback callback) {
        this.callback = callback;
    }

    /**
     * Call while holding orchestrator.lock.
     */
    public static void removeJob(JobOrchestrator orchestrator, OrchestratorJob job) {
        orchestrator.jobs.remove(job);
    }

    /**
     * The engine whose jobs are run; job errors are handed to it.
     */
    public static final class Callback {
        public final CameraEngine engine;

        public Callback(CameraEngine engine) {
            this.engine = engine;
        }
    }
}
