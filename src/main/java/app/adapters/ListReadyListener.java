/*
 * Callback that passes a ready raw ArrayList through one method.
 */
package app.adapters;

import java.util.ArrayList;

public interface ListReadyListener {

    void onListReady(ArrayList contents);

}
