package app.ekyc;

import android.content.Context;

/**
 * The screen an IP address lookup reports its failure to.
 */
public final class IpHolder {
    public final Context context;

    public IpHolder(Context context) {
        this.context = context;
    }
}
