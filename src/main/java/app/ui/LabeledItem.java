package app.ui;

public final class LabeledItem {
    public String code;
    public String label;
    public String value;

    /**
     * Shows only the code, so a null code makes this return null.
     */
    @Override
    public final String toString() {
        return this.code;
    }
}
