package app.ui.callbacks;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One RecyclerView prefetch task, as ordered by MultiComparator kind 4 (the library's GapWorker
 * task, which is not public).
 */
public final class PrefetchTask {
    // Whether the item is needed for the next frame.
    public boolean a;
    // Scroll velocity of the view.
    public int b;
    // Distance from the viewport to the item.
    public int c;
    // The RecyclerView to prefetch in; null for an unused task.
    public RecyclerView d;
}
