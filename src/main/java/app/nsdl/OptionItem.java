package app.nsdl;

/**
 * One choice of an NSDL PAN dropdown: the code sent to the server and the text shown.
 */
public final class OptionItem {
    public final String code;
    public final String text;

    public OptionItem(String code, String text) {
        this.code = code;
        this.text = text;
    }

    @Override
    public final String toString() {
        return this.text;
    }
}
