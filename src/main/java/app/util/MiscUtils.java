package app.util;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import androidx.core.graphics.drawable.DrawableCompat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Small static helpers grouped under one class: the main-thread check, an icon's tint and the
 * re-formatting of a date field's value for the server.
 */
public final class MiscUtils {
    /**
     * Throws unless called on the main thread (image loading must start there).
     */
    public static void checkMain() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Must be invoked from the main thread.");
        }
    }

    /**
     * Tints the icon of an ImageView with the given colour.
     */
    public static void tint(ImageView view, int color) {
        Drawable drawable = DrawableCompat.wrap(view.getDrawable());
        DrawableCompat.setTint(drawable, color);
        view.setImageDrawable(drawable);
        view.invalidate();
    }


    /**
     * A date field holds its value as dd/MM/yyyy; the server wants it in the field's own format.
     */
    public static String toServerDate(String format, String value) {
        Date date;
        try {
            date = new SimpleDateFormat("dd/MM/yyyy").parse(value);
        } catch (ParseException e) {
            date = ValidationUtils.onParseError(e);
        }
        return new SimpleDateFormat(format).format(date);
    }
}
