/*
 * Wraps a single family in a one-element array of the family class and passes it to the reflected
 * static method with sans-serif as the fallback name. getCreateMethod looks that method up by the
 * array type of the given class, so the array built in createTypeface must be of the same class
 * for invoke to accept it.
 */
package font.compat;

import android.graphics.Typeface;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Builds typefaces through the hidden {@code Typeface.createFromFamiliesWithDefault} method, reached by reflection.
 */
public final class FamilyTypefaceFactory extends CharTable {
    @Override
    public final Typeface createTypeface(Object obj) {
        try {
            Object newInstanceFrom = Array.newInstance(this.familyClass, 1);
            Array.set(newInstanceFrom, 0, obj);
            // A null receiver makes this a static call, and both int arguments are -1. Access or
            // invocation failures come back as an unchecked RuntimeException.
            return (Typeface) this.createMethod.invoke(null, newInstanceFrom, "sans-serif", -1, -1);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public final Method getCreateMethod(Class cls) throws NoSuchMethodException {
        Class<Typeface> cls2 = Typeface.class;
        Method declaredMethod = cls2.getDeclaredMethod("createFromFamiliesWithDefault", new Class[]{Array.newInstance(cls, 1).getClass(), String.class, int.class, int.class});
        // setAccessible lets invoke reach the method even though it is not public.
        declaredMethod.setAccessible(true);
        return declaredMethod;
    }
}
