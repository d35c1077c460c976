package app.view;

import java.util.ArrayList;
import java.util.List;

/**
 * Header names and values as one flat list: name, value, name, value...
 */
public final class HeaderSet {
    public final List<String> entries = new ArrayList<>(20);
}
