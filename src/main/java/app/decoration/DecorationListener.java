package app.decoration;

import app.base.Section;

/**
 * Notified when a section's decoration is bound, updated or removed at a position.
 */
public interface DecorationListener {
    void onBindDecoration(Section section, int position, int count);

    void onRemoveDecoration(Section section, int position);

    void onUpdateDecoration(Section section, int position, int count);
}
