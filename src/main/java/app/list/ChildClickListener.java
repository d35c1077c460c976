/*
 * Callback contract giving the position of a list item and the child view clicked inside it.
 */
package app.list;

import android.view.View;

public interface ChildClickListener {
    void onChildClick(int position, View view);
}
