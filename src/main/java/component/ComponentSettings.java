package component;

/**
 * Settings object the Dagger component factory passes to Component.
 */
public final class ComponentSettings {
}
