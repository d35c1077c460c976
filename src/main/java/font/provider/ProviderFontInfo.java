package font.provider;

import android.net.Uri;

/**
 * FontsContractCompat.FontInfo: one font file served by a font provider.
 */
public final class ProviderFontInfo {
    public final Uri uri;
    public final int ttcIndex;
    public final int weight;
    public final boolean italic;

    public ProviderFontInfo(Uri uri, int ttcIndex, int weight, boolean italic) {
        this.uri = uri;
        this.ttcIndex = ttcIndex;
        this.weight = weight;
        this.italic = italic;
    }
}
