package app.capture;

/**
 * View state sets used to build tint lists: each row of a ColorStateList is one of these.
 */
public final class ThemeStates {
    public static final int[] DISABLED_STATE_SET = {-android.R.attr.state_enabled};
    public static final int[] FOCUSED_STATE_SET = {android.R.attr.state_focused};
    public static final int[] PRESSED_STATE_SET = {android.R.attr.state_pressed};
    public static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    // Matches any state, so it must come last.
    public static final int[] EMPTY_STATE_SET = new int[0];

    private ThemeStates() {
    }
}
