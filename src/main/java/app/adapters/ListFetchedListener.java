/*
 * Callback that delivers a fetched raw ArrayList through one method.
 */
package app.adapters;

import java.util.ArrayList;

public interface ListFetchedListener {

    void onListFetched(ArrayList fields);

}
