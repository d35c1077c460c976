package app.work;

import androidx.work.Logger;

/**
 * Log tag of WorkManager's constraint tracking.
 */
public final class LogTags {
    public static final String TAG = Logger.tagWithPrefix("WorkConstraintsTracker");
}
