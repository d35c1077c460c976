package customtabs;

import android.os.Bundle;

/**
 * Colour-scheme extras of a Custom Tabs intent, as androidx.browser's CustomTabColorSchemeParams
 * (whose toBundle is not public): only a colour that is set goes into the bundle.
 */
public final class ColorSchemeParams {
    public final Integer toolbarColor;

    public ColorSchemeParams(Object toolbarColor) {
        this.toolbarColor = (Integer) toolbarColor;
    }

    public final Bundle toBundle() {
        Bundle bundle = new Bundle();
        if (toolbarColor != null) {
            bundle.putInt("android.support.customtabs.extra.TOOLBAR_COLOR", toolbarColor);
        }
        return bundle;
    }
}
