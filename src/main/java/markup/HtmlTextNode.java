package markup;

/**
 * jsoup's TextNode: a run of text, kept as written.
 */
public class HtmlTextNode extends HtmlNode {
    public final String text;

    public HtmlTextNode(String text) {
        this.text = text;
    }

    public String wholeText() {
        return text;
    }

    public static boolean lastCharIsWhitespace(StringBuilder sb) {
        return sb.length() != 0 && sb.charAt(sb.length() - 1) == ' ';
    }
}
