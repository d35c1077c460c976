package app.values;

/**
 * Lottie value callback whose keyframe values ApiCallback kind 14 stores.
 */
public interface ValueSource {
}
