package component;

import javax.inject.Provider;

/**
 * Object built by a Dagger factory's get(): keeps the four providers it draws its dependencies
 * from, its options and settings, and the helper object the factory holds.
 */
public final class Component {
    public final Provider firstProvider;
    public final Provider secondProvider;
    public final Provider thirdProvider;
    public final Provider fourthProvider;
    public final ComponentOptions options;
    public final ComponentSettings settings;
    public final Object helper;

    public Component(Provider firstProvider, Provider secondProvider, Provider thirdProvider, Provider fourthProvider,
            ComponentOptions options, ComponentSettings settings, Object helper) {
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.thirdProvider = thirdProvider;
        this.fourthProvider = fourthProvider;
        this.options = options;
        this.settings = settings;
        this.helper = helper;
    }
}
