package markup;

/**
 * jsoup's Element: an HTML element and its tag.
 */
public final class HtmlElement extends HtmlNode {
    public final Tag tag;

    public HtmlElement(Tag tag) {
        this.tag = tag;
    }

    public boolean nameIs(String name) {
        return tag.name.equals(name);
    }

    /**
     * True when the node or one of its nearest ancestors (up to six levels) keeps whitespace, as
     * inside pre.
     */
    public static boolean preserveWhitespace(HtmlNode node) {
        if (node instanceof HtmlElement) {
            HtmlElement element = (HtmlElement) node;
            int depth = 0;
            do {
                if (element.tag.preserveWhitespace) {
                    return true;
                }
                element = element.parentNode instanceof HtmlElement ? (HtmlElement) element.parentNode : null;
                depth++;
            } while (depth < 6 && element != null);
        }
        return false;
    }

    /**
     * jsoup's Tag: the element name and how text around it is laid out.
     */
    public static final class Tag {
        public final String name;
        public final boolean isBlock;
        public final boolean formatAsBlock;
        public final boolean preserveWhitespace;

        public Tag(String name, boolean isBlock, boolean formatAsBlock, boolean preserveWhitespace) {
            this.name = name;
            this.isBlock = isBlock;
            this.formatAsBlock = formatAsBlock;
            this.preserveWhitespace = preserveWhitespace;
        }
    }
}
