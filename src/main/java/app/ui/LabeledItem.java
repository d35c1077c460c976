package app.ui;

public final class LabeledItem {
    public String code;
    public String label;
    public String value;

    /**
     * Shows only the label (the bank name the screen checks the typed text against).
     */
    @Override
    public final String toString() {
        return this.label;
    }
}
