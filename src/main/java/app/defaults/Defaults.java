package app.defaults;

/**
 * The shared default instance MultiCallback kind 12 holds as its target.
 */
public final class Defaults {
    public static final Defaults INSTANCE = new Defaults();
}
