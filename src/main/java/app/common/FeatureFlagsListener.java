package app.common;

/**
 * A screen whose tiles depend on the member's feature flags; it receives the six flags once they
 * have been loaded.
 */
public interface FeatureFlagsListener {
    void onFeatureFlagsChanged(Boolean flag1, Boolean flag2, Boolean flag3, Boolean flag4, Boolean flag5, Boolean flag6);
}
