package component;

/**
 * Options object the Dagger component factory passes to Component.
 */
public final class ComponentOptions {
}
