package tabs;

import android.os.Bundle;

/**
 * Colour scheme of a Custom Tab as intent extras: the toolbar colour, left out when null.
 */
public final class HandlerDelivery {
    public final Integer toolbarColor;

    public HandlerDelivery(Integer toolbarColor) {
        this.toolbarColor = toolbarColor;
    }

    public final Bundle toBundle() {
        Bundle bundle = new Bundle();
        if (this.toolbarColor != null) {
            bundle.putInt("android.support.customtabs.extra.TOOLBAR_COLOR", this.toolbarColor);
        }
        return bundle;
    }
}
