/*
 * Static helpers for string and builder joining, BigDecimal scaling into text, view text and
 * colour setters, and small integer-coded lookups. Several lookups share one set of state codes,
 * where 2 is VISIBLE, 3 GONE and 4 INVISIBLE. visibilityToState and getState produce these codes
 * from a View, and visibilityName turns them back into names. applyFinalState acts on a view from
 * the ordinal that TextUtils2.ordinalOf returns. No helper keeps state, so calls can come in any
 * order.
 */
package app.ui;

import app.common.AppHelper;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.datastore.preferences.protobuf.CodedOutputStream;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.proto.AtProtobuf;
import com.fennotro.profile.EKYCProfile;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.ArrayList;

import app.text.TextUtils2;

public abstract class CommonUtils {
    /**
     * Returns normally only for null; any non-null argument ends in a ClassCastException.
     */
    public static void checkCastNull(Object options) {
        if (options != null) {
            throw new ClassCastException();
        }
    }

    /**
     * Rounds to the given scale and writes the number with no exponent; 2.345 at scale 2 with
     * HALF_UP shows "2.35".
     */
    public static void setScaledText(BigDecimal decimal, int scale, RoundingMode mode, TextView view) {
        view.setText(decimal.setScale(scale, mode).toPlainString());
    }

    /**
     * Integer division truncates before the offset is added: index 3, size 10, direction 4 and
     * stretch 5 give 30/4 = 7, plus 5 = 12. A direction of 0 throws ArithmeticException.
     */
    public static int scaleAndOffset(int elementIndex, int elementSize, int stretchDirection, int stretch) {
        return (elementIndex * elementSize) / stretchDirection + stretch;
    }

    public static String concat(String prefix, String ruleId) {
        return new StringBuilder(prefix).append(ruleId).toString();
    }

    /**
     * Always throws, whatever the argument.
     */
    public static void throwCastError(Object target) {
        throw new ClassCastException();
    }

    /**
     * Maps 1, 2 and 3 to NONE, ADDING and REMOVING; any other value yields the text "null", not a
     * null reference.
     */
    public static String stateName(int state) {
        if (state != 1) {
            return state != 2 ? state != 3 ? "null" : "REMOVING" : "ADDING";
        }
        return "NONE";
    }

    /**
     * Names the codes from visibilityToState and getState and also names 1 as REMOVED; values
     * outside 1 to 4 give the text "null".
     */
    public static String visibilityName(int visibility) {
        if (visibility != 1) {
            return visibility != 2 ? visibility != 3 ? visibility != 4 ? "null" : "INVISIBLE" : "GONE" : "VISIBLE";
        }
        return "REMOVED";
    }

    /**
     * Ordinal 0 detaches the view from its parent, 1 shows it, 2 sets GONE and 3 sets INVISIBLE;
     * any other ordinal leaves the view untouched. Each branch logs first, but only when the
     * FragmentManager tag is loggable at level 2, the VERBOSE level, so the message strings are
     * built only then.
     */
    public static final void applyFinalState(int finalState, View view) {
        int ordinal = TextUtils2.ordinalOf(finalState);
        if (ordinal == 0) {
            ViewGroup viewGroup = (ViewGroup) view.getParent();
            // A view with no parent is already detached, so nothing is removed or logged.
            if (viewGroup != null) {
                if (Log.isLoggable("FragmentManager", 2)) {
                    Log.v("FragmentManager", "SpecialEffectsController: Removing view " + view + " from container " + viewGroup);
                }
                viewGroup.removeView(view);
                return;
            }
            return;
        }
        if (ordinal != 1) {
            if (ordinal != 2) {
                if (ordinal == 3) {
                    if (Log.isLoggable("FragmentManager", 2)) {
                        Log.v("FragmentManager", "SpecialEffectsController: Setting view " + view + " to INVISIBLE");
                    }
                    view.setVisibility(View.INVISIBLE);
                    return;
                }
                return;
            }
            if (Log.isLoggable("FragmentManager", 2)) {
                Log.v("FragmentManager", "SpecialEffectsController: Setting view " + view + " to GONE");
            }
            view.setVisibility(View.GONE);
            return;
        }
        if (Log.isLoggable("FragmentManager", 2)) {
            Log.v("FragmentManager", "SpecialEffectsController: Setting view " + view + " to VISIBLE");
        }
        view.setVisibility(View.VISIBLE);
    }

    // Mask pattern condition for the module at (x, y)
    public static boolean matchesPattern(int index, int x, int y) {
        // Indexes 1 to 7 each pick one formula, and any other index, 0 included, falls to the last
        // formula. For index 5 at x=3, y=4: 3/2 = 1 and 4/3 = 1, the sum 2 is even, so the module
        // matches.
        if (index == 1) {
            return (x + y) % 2 == 0;
        }
        if (index == 2) {
            return x % 2 == 0;
        }
        if (index == 3) {
            return y % 3 == 0;
        }
        if (index == 4) {
            return (x + y) % 3 == 0;
        }
        if (index == 5) {
            return ((x / 2) + (y / 3)) % 2 == 0;
        }
        if (index != 6) {
            // Index 7 tests whether x*y mod 6 is below 3, so x=2, y=2 gives 4 and no match. Other
            // indexes test ((x*y mod 3) + x + y) mod 2, so x=1, y=2 gives 2 + 3 = 5, which is odd,
            // so no match.
            return index != 7 ? (((x * y) % 3) + (x + y)) % 2 == 0 : (x * y % 6) + 0 < 3;
        }
        return (x * y) % 6 == 0;
    }

    /**
     * Turns a View visibility constant into the shared code: VISIBLE (0) gives 2, INVISIBLE (4)
     * gives 4 and GONE (8) gives 3. Any other value throws IllegalArgumentException, so 5 gives
     * the message "Unknown visibility 5".
     */
    public static int visibilityToState(int visibility) {
        if (visibility != 0) {
            if (visibility != 4) {
                if (visibility != 8) {
                    throw new IllegalArgumentException(concatWithInt(visibility, "Unknown visibility "));
                }
                return 3;
            }
            return 4;
        }
        return 2;
    }

    public static int getState(View view) {
        // A fully transparent view that is still VISIBLE counts as INVISIBLE (4).
        if (view.getAlpha() == 0.0f && view.getVisibility() == View.VISIBLE) {
            return 4;
        }
        return visibilityToState(view.getVisibility());
    }

    /**
     * Codes 1 to 3 give false and 4 and 5 give true. Any other value ends in a
     * NullPointerException from throw null.
     */
    public static boolean isTransitioning(int state) {
        if (state == 1 || state == 2 || state == 3) {
            return false;
        }
        if (state == 4) {
            return true;
        }
        if (state == 5) {
            return true;
        }
        throw null;
    }

    /**
     * computeTagSize gives the byte length of a protobuf tag for that field number: 1 for field
     * numbers 1 to 15 and 2 for 16 to 2047. The three ints are added to that length.
     */
    public static int sumWithResource(int resourceId, int base, int width, int padding) {
        return CodedOutputStream.computeTagSize(resourceId) + base + width + padding;
    }

    /**
     * The text colour comes from the passed Resources, while the returned colour is looked up
     * through the context's own Resources. Each id must exist, or getColor throws
     * Resources.NotFoundException.
     */
    public static int setTextColorAndGet(Resources resources, int textColorRes, TextView view, Context context, int backgroundRes) {
        view.setTextColor(resources.getColor(textColorRes));
        return context.getResources().getColor(backgroundRes);
    }

    /**
     * Counts characters after trimming leading and trailing whitespace, so "  ab " gives 2 and a
     * blank field gives 0.
     */
    public static int trimmedLength(TextInputEditText editView) {
        return editView.getText().toString().trim().length();
    }

    /**
     * The title text and the colour go to two view parameters, which may be the same view.
     */
    public static Resources setTextAndColor(TextView titleView, String title, Context context, int i, TextView titleView1) {
        titleView.setText(title);
        titleView1.setTextColor(context.getResources().getColor(i));
        return context.getResources();
    }

    public static Resources setScaledTextAndGetResources(BigDecimal decimal, int scale, RoundingMode mode, TextView view, Context context) {
        view.setText(decimal.setScale(scale, mode).toPlainString());
        return context.getResources();
    }

    /**
     * Wraps the tag in an AtProtobuf property on the descriptor, so a proto encoder writes the
     * field under that number.
     */
    public static FieldDescriptor withTag(int fieldTag, FieldDescriptor.Builder builder) {
        return builder.withProperty(AtProtobuf.builder().tag(fieldTag).build()).build();
    }

    /**
     * Counts back from the end. With 5 items, offset 1 gives index 4, the last item, and offset 2
     * gives index 3. An offset of 0 or more than the size throws IndexOutOfBoundsException.
     */
    public static Object getFromEnd(int offsetFromEnd, ArrayList items) {
        return items.get(items.size() - offsetFromEnd);
    }

    /**
     * The string comes first and the number second: (5, "Unknown visibility ") gives "Unknown
     * visibility 5".
     */
    public static String concatWithInt(int number, String suffix) {
        return new StringBuilder(suffix).append(number).toString();
    }

    /**
     * Appends a space and then the view, its adapter, its layout manager and its context, each
     * with a label. The returned text includes anything the builder already held.
     */
    public static String appendExceptionLabel(RecyclerView recyclerView, StringBuilder builder) {
        builder.append(" " + recyclerView + ", adapter:" + recyclerView.getAdapter() + ", layout:" + recyclerView.getLayoutManager() + ", context:" + recyclerView.getContext());
        return builder.toString();
    }

    /**
     * Joins in the order firstPart, start, separator, end, so ("range ", 2, 5, "..") gives "range
     * 2..5".
     */
    public static String concatMixed(String firstPart, int start, int end, String separator) {
        return new StringBuilder(firstPart).append(start).append(separator).append(end).toString();
    }

    public static String concatFragment(String prefix, Fragment fragment, String suffix) {
        return new StringBuilder(prefix).append(fragment).append(suffix).toString();
    }

    public static String concatTwo(String fileName, String extension) {
        return fileName + extension;
    }

    public static String concatThree(String searchText, String fileName, String extension) {
        return searchText + fileName + extension;
    }

    /**
     * Writes into the caller's builder, so earlier content stays and the builder keeps the added
     * text after the call.
     */
    public static String appendTwo(StringBuilder builder, String quality, String outputFile) {
        builder.append(quality);
        builder.append(outputFile);
        return builder.toString();
    }

    public static String appendScaled(BigDecimal decimal, int scale, RoundingMode mode, StringBuilder builder, String suffix) {
        builder.append(decimal.setScale(scale, mode).toPlainString());
        builder.append(suffix);
        return builder.toString();
    }

    /**
     * Returns the builder so callers can keep appending; (2, 5, "[", ",", "]") gives "[2,5]".
     */
    public static StringBuilder buildWithInts(int start, int end, String prefix, String separator, String suffix) {
        return new StringBuilder(prefix).append(start).append(separator).append(end).append(suffix);
    }

    public static StringBuilder buildWithInt(int number, String prefix, String suffix) {
        return new StringBuilder(prefix).append(number).append(suffix);
    }

    /**
     * Zero of any scale comes back as a plain 0 with scale 0, so 0.00 becomes 0. Other values drop
     * trailing zeros: 12.500 becomes 12.5, and 1200 prints as 1.2E+3 through toString.
     */
    public static BigDecimal stripZeros(BigDecimal value) {
        return value.signum() == 0 ? new BigDecimal(BigInteger.ZERO, 0) : value.stripTrailingZeros();
    }

    public static ArrayList setVisibilityAndEmptyList(ShimmerFrameLayout shimmerLayout, int i) {
        shimmerLayout.setVisibility(i);
        return new ArrayList();
    }

    /**
     * Throws a NullPointerException carrying the name when the int is 0; any other value returns
     * normally.
     */
    public static void requireNonNull(int index, String name) {
        if (index == 0) {
            throw new NullPointerException(name);
        }
    }

    /**
     * The message is resolved through owner's resources, and the toast is shown on ekycProfile.
     */
    public static void showStringResource(EKYCProfile owner, int i, EKYCProfile ekycProfile) {
        AppHelper.showToast(ekycProfile, owner.getResources().getString(i));
    }

    // Names the callers use for the helpers above.
    public static void showMessage(EKYCProfile owner, int i, EKYCProfile ekycProfile) { showStringResource(owner, i, ekycProfile); }
    public static void showError(EKYCProfile owner, int i, EKYCProfile ekycProfile) { showStringResource(owner, i, ekycProfile); }
    public static int textLength(TextInputEditText editView) { return trimmedLength(editView); }
    public static int getTextLength(TextInputEditText editView) { return trimmedLength(editView); }
    public static String buildString(StringBuilder builder, String value, String suffix) { return appendTwo(builder, value, suffix); }
    public static String concat(StringBuilder builder, String first, String second) { return appendTwo(builder, first, second); }
}
