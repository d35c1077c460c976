package font.resources;

/**
 * FontResourcesParserCompat.FontFamilyFilesResourceEntry: the fonts of an XML font family.
 */
public final class FontFamilyConfig {
    public final FontFileConfig[] entries;

    public FontFamilyConfig(FontFileConfig[] entries) {
        this.entries = entries;
    }
}
