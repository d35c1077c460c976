package app.options;

import java.util.HashMap;

/**
 * Set of option values keyed by option, as Glide's Options holds them.
 */
public final class Options {
    public final HashMap values = new HashMap();
}
