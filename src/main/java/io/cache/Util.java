package io.cache;

/**
 * Glide's Util: the lower-case hex digits used when keys are written as hex.
 */
public final class Util {
    public static final char[] chars = "0123456789abcdef".toCharArray();
}
