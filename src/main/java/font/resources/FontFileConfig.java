/*
 * Immutable record of one font in an XML font family; FontFamilyConfig keeps an array of these.
 */
package font.resources;

/**
 * FontResourcesParserCompat.FontFileResourceEntry: one font of an XML font family.
 */
public final class FontFileConfig {
    public final int resourceId;
    /**
     * Weight on the 100 to 900 scale, where 400 is regular and 700 bold.
     */
    public final int weight;
    public final boolean italic;
    public final String variationSettings;
    public final int ttcIndex;

    public FontFileConfig(int resourceId, int weight, boolean italic, String variationSettings, int ttcIndex) {
        this.resourceId = resourceId;
        this.weight = weight;
        this.italic = italic;
        this.variationSettings = variationSettings;
        this.ttcIndex = ttcIndex;
    }
}
