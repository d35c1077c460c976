/*
 * Receives a loaded list of items as a raw ArrayList.
 */
package app.adapters;

import java.util.ArrayList;

public interface ItemsCallback {
    void onItemsLoaded(final ArrayList arrayList);
}
