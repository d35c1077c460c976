package app.values;

/**
 * Lottie keyframe value (start or end value of an animated property) stored by ApiCallback
 * kind 14.
 */
public interface KeyframeValue {
}
