/*
 * Declares the typeface-building operations a subclass supplies: from an XML font family, from
 * provider font files, from a stream or a resource file, and choosing the best provider font for a
 * style. It keeps no state; every call works only on its arguments.
 */
package font.base;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;

import font.provider.ProviderFontInfo;
import font.resources.FontFamilyConfig;

import java.io.InputStream;

/**
 * AndroidX Core's TypefaceCompatBaseImpl: the ways a typeface is built, one implementation per
 * API level.
 */
public abstract class NotificationData {
    public abstract Typeface createFromFontInfo(Context context, FontFamilyConfig fontFamilyConfig, Resources resources, int style);

    public abstract Typeface createFromUriArray(Context context, ProviderFontInfo[] fonts, int style);

    public abstract Typeface createFromInputStream(Context context, InputStream inputStream);

    public abstract Typeface createFromResource(Context context, Resources resources, int id, String path, int style);

    public abstract ProviderFontInfo findBestInfo(ProviderFontInfo[] fonts, int style);
}
