package textutil;

import org.jsoup.internal.StringUtil;

/**
 * jsoup's StringUtil whitespace helper.
 */
public final class WhitespaceUtils {
    /**
     * Appends text with every run of whitespace collapsed to one space; with stripLeading, leading
     * whitespace is dropped.
     */
    public static void appendNormalisedWhitespace(String text, StringBuilder accum, boolean stripLeading) {
        StringUtil.appendNormalisedWhitespace(accum, text, stripLeading);
    }
}
