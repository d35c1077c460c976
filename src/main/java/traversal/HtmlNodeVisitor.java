package traversal;

import markup.HtmlNode;

/**
 * jsoup's NodeVisitor: called when a node is entered (head) and left (tail) in a depth-first walk.
 */
public interface HtmlNodeVisitor {
    void head(HtmlNode node, int depth);

    void tail(HtmlNode node, int depth);
}
