package app.common;

/**
 * The screen that is told about an available app update (VersionCheckTask's listener).
 */
public interface UpdateCallback {
}
