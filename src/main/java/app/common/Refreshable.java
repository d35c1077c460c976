package app.common;

/**
 * A screen that shows the member's profile data. It is called back (onRefresh) once the
 * profile has been reloaded into AppHelper.session.
 */
public interface Refreshable {
    void onRefresh();
}
