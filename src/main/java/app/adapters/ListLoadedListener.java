/*
 * Callback that hands over a loaded raw ArrayList through one method.
 */
package app.adapters;

import java.util.ArrayList;

public interface ListLoadedListener {

    void onListLoaded(ArrayList productImages);

}
