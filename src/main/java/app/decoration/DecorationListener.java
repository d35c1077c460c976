package app.decoration;

import app.base.Section;

/**
 * Notified when a section's rows are inserted, changed or removed at a position.
 */
public interface DecorationListener {
    void onRangeInserted(Section section, int position, int count);

    void onItemChanged(Section section, int position);

    void onRangeRemoved(Section section, int position, int count);
}
