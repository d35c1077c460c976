/*
 * Builds Typefaces with the android.graphics.fonts Font and FontFamily builders from three
 * sources: font family entries in resources, font files opened through a ContentResolver, and a
 * single font resource. The first two paths put every font that loads into one FontFamily, skip
 * the ones that fail, and return null when none load or when anything else throws. findBestFont
 * and styleDistance then pick the member closest to the requested style bits, and that member's
 * style becomes the style of the typeface made by CustomFallbackBuilder. The stream and info
 * lookup methods throw on every call.
 */
package font.compat;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.os.ParcelFileDescriptor;

import font.base.NotificationData;
import font.provider.ProviderFontInfo;
import font.resources.FontFamilyConfig;
import font.resources.FontFileConfig;

import java.io.IOException;
import java.io.InputStream;

public final class FontCompatApi29Impl extends NotificationData {
    /**
     * Picks the font of the family whose weight and slant come closest to the requested style.
     */
    public static Font findBestFont(FontFamily fontFamily, int i) {
        // Bit 1 of the style selects weight 700 instead of 400 and bit 2 selects italic slant, so
        // style 3 asks for bold italic.
        FontStyle fontStyle = new FontStyle((i & 1) != 0 ? 700 : 400, (i & 2) != 0 ? 1 : 0);
        Font font = fontFamily.getFont(0);
        int bestDistance = styleDistance(fontStyle, font.getStyle());
        // Starting from the first font means a one-font family returns that font, and the strict
        // comparison keeps the earlier font on a tie.
        for (int i3 = 1; i3 < fontFamily.getSize(); i3++) {
            Font font2 = fontFamily.getFont(i3);
            int distance = styleDistance(fontStyle, font2.getStyle());
            if (distance < bestDistance) {
                font = font2;
                bestDistance = distance;
            }
        }
        return font;
    }

    public static int styleDistance(FontStyle fontStyle, FontStyle fontStyle2) {
        // A slant mismatch costs 2, and each whole 100 of weight difference costs 1, rounded down.
        // Asking for 700 upright, a 400 italic font scores 2 + 3 = 5 and a 500 upright font scores
        // 0 + 2 = 2, so the upright one wins. A difference of 50 scores 0.
        return (fontStyle.getSlant() == fontStyle2.getSlant() ? 0 : 2) + (Math.abs(fontStyle.getWeight() - fontStyle2.getWeight()) / 100);
    }

    @Override
    public final Typeface createFromFontInfo(Context context, FontFamilyConfig fontFamilyConfig, Resources resources, int i) {
        Typeface typeface = null;
        try {
            FontFileConfig[] entries = fontFamilyConfig.entries;
            int length = entries.length;
            FontFamily.Builder builder = null;
            for (int i1 = 0; i1 < length; i1++) {
                FontFileConfig entry = entries[i1];
                try {
                    // Each entry is loaded from its resource with its own weight, slant,
                    // collection index and variation settings. The first font that loads starts
                    // the family builder, and later ones are added to it.
                    Font font = new Font.Builder(resources, entry.resourceId).setWeight(entry.weight).setSlant(entry.italic ? 1 : 0)
                            .setTtcIndex(entry.ttcIndex).setFontVariationSettings(entry.variationSettings).build();
                    if (builder == null) {
                        builder = new FontFamily.Builder(font);
                    } else {
                        builder.addFont(font);
                    }
                } catch (IOException e) {
                    // Fonts that fail to load are skipped.
                }
            }
            // When no entry loaded, including for an empty entries array, there is no family and
            // the result is null.
            if (builder == null) {
                return null;
            }
            FontFamily family = builder.build();
            // The typeface style is taken from the family member closest to the request, not from
            // the request itself.
            typeface = new Typeface.CustomFallbackBuilder(family).setStyle(findBestFont(family, i).getStyle()).build();
        } catch (Exception e) {
            // Any other failure yields no typeface.
        }
        return typeface;
    }

    @Override
    public final Typeface createFromUriArray(Context context, ProviderFontInfo[] providerFontInfoArr, int i) {
        ContentResolver contentResolver = context.getContentResolver();
        try {
            FontFamily.Builder builder = null;
            for (ProviderFontInfo info : providerFontInfoArr) {
                // Each file is opened read-only, and try-with-resources closes the descriptor
                // after its font is built. A null descriptor skips that font.
                try (ParcelFileDescriptor descriptor = contentResolver.openFileDescriptor(info.uri, "r", null)) {
                    if (descriptor == null) {
                        continue;
                    }
                    Font font = new Font.Builder(descriptor).setWeight(info.weight).setSlant(info.italic ? 1 : 0)
                            .setTtcIndex(info.ttcIndex).build();
                    if (builder == null) {
                        builder = new FontFamily.Builder(font);
                    } else {
                        builder.addFont(font);
                    }
                } catch (IOException e) {
                    // Fonts that cannot be opened are skipped.
                }
            }
            if (builder != null) {
                FontFamily family = builder.build();
                return new Typeface.CustomFallbackBuilder(family).setStyle(findBestFont(family, i).getStyle()).build();
            }
            // Reached when no descriptor yielded a font, including for an empty array.
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public final Typeface createFromInputStream(Context context, InputStream inputStream) {
        // This method and findBestInfo throw on every call, so callers of this implementation must
        // use the other create methods.
        throw new RuntimeException("Do not use this function in API 29 or later.");
    }

    @Override
    public final Typeface createFromResource(Context context, Resources resources, int i, String str, int i2) {
        try {
            // Only the resource id is used, and the font's own style becomes the typeface style.
            // Any failure yields null.
            Font font = new Font.Builder(resources, i).build();
            FontFamily family = new FontFamily.Builder(font).build();
            return new Typeface.CustomFallbackBuilder(family).setStyle(font.getStyle()).build();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public final ProviderFontInfo findBestInfo(ProviderFontInfo[] providerFontInfoArr, int i) {
        throw new RuntimeException("Do not use this function in API 29 or later.");
    }
}
