package font.compat;

import android.graphics.Typeface;

import java.lang.reflect.Method;

/**
 * AndroidX Core's TypefaceCompatApi26Impl part that builds a typeface from a hidden
 * android.graphics.FontFamily: looks up that class and the create method once, and leaves both
 * null when the platform lacks them.
 */
public abstract class CharTable {
    public final Class familyClass;
    public final Method createMethod;

    public CharTable() {
        Class family;
        Method create;
        try {
            family = Class.forName("android.graphics.FontFamily");
            create = getCreateMethod(family);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            family = null;
            create = null;
        }
        this.familyClass = family;
        this.createMethod = create;
    }

    public abstract Typeface createTypeface(Object family);

    public abstract Method getCreateMethod(Class familyClass) throws NoSuchMethodException;
}
