package markup;

/**
 * jsoup's CDataNode: text from a CDATA section, never whitespace-normalised.
 */
public final class HtmlCDataNode extends HtmlTextNode {
    public HtmlCDataNode(String text) {
        super(text);
    }
}
