package markup;

import java.util.ArrayList;

/**
 * jsoup's Node: a node of a parsed HTML tree with its parent and children.
 */
public abstract class HtmlNode {
    public HtmlNode parentNode;
    public final ArrayList<HtmlNode> childNodes = new ArrayList<>();

    /**
     * The next child of the same parent, or null for the last child or a node without a parent.
     */
    public HtmlNode nextSibling() {
        if (parentNode == null) {
            return null;
        }
        ArrayList<HtmlNode> siblings = parentNode.childNodes;
        int index = siblings.indexOf(this) + 1;
        return index < siblings.size() ? siblings.get(index) : null;
    }
}
