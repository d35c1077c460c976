package android.support.v4.media.session;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import androidx.core.graphics.drawable.DrawableCompat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.util.ValidationUtils;
import kotlin.jvm.internal.Intrinsics;

/**
 * Small static helpers grouped under one class: main-thread check (K), icon tint (I), non-null
 * parameter check (i), state check (m) and the re-formatting of a date field's value for the
 * server (w).
 */
public final class a_2 {

    /**
     * Throws unless called on the main thread (image loading must start there).
     */
    public static void K() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Must be invoked from the main thread.");
        }
    }

    /**
     * Tints the icon of an ImageView with the given colour.
     */
    public static void I(ImageView view, int color) {
        Drawable drawable = DrawableCompat.wrap(view.getDrawable());
        DrawableCompat.setTint(drawable, color);
        view.setImageDrawable(drawable);
        view.invalidate();
    }

    /**
     * Throws NullPointerException naming the parameter when value is null.
     */
    public static void i(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    /**
     * Throws IllegalStateException with the message unless the condition holds.
     */
    public static void m(boolean condition, Object message) {
        if (!condition) {
            throw new IllegalStateException(String.valueOf(message));
        }
    }

    /**
     * A date field holds its value as dd/MM/yyyy; the server wants it in the field's own format.
     */
    public static String w(String format, String value) {
        Date date;
        try {
            date = new SimpleDateFormat("dd/MM/yyyy").parse(value);
        } catch (ParseException e) {
            date = ValidationUtils.onParseError(e);
        }
        return new SimpleDateFormat(format).format(date);
    }
}
