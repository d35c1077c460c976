/*
 * Supplies several unrelated orderings behind one Comparator. The kind fixed at construction
 * decides which comparison compare applies and which type both arguments must have. The orderings
 * cover menu items, menu rows, strings, views by Z, prefetch tasks, int pairs by span length,
 * section entries by position and byte arrays by length. Arguments of another type throw
 * ClassCastException.
 */
package app.ui.callbacks;

import android.view.View;

import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.core.view.ViewCompat;

import menu.MenuRow;

import java.util.Comparator;

public final class MultiComparator implements Comparator {
    // Selects which of the comparisons below this instance performs.
    public final int kind;

    public MultiComparator(int i) {
        this.kind = i;
    }

    @Override // java.util.Comparator
    public final int compare(Object object, Object object2) {
        int kindValue = this.kind;
        int equal = 0;
        boolean after = false;
        switch (kindValue) {
            case 0:
                MenuItemImpl item = (MenuItemImpl) object;
                MenuItemImpl otherItem = (MenuItemImpl) object2;
                // Kind 0 sorts ascending by ordering, using Integer.compareTo rather than subtraction.
                return Integer.valueOf(item.getOrdering()).compareTo(Integer.valueOf(otherItem.getOrdering()));
            case 1:
                // Ascending by order: rows with order 3 and 1 give 2, so the row with 1 comes
                // first.
                return ((MenuRow) object).order - ((MenuRow) object2).order;
            case 2:
                return ((String) object).compareTo((String) object2);
            case 3:
                float z = ViewCompat.getZ((View) object);
                float otherZ = ViewCompat.getZ((View) object2);
                // Kind 3 sorts descending by getZ, so the view with the larger value comes first.
                // A NaN value compares as equal to anything.
                return z > otherZ ? -1 : z < otherZ ? 1 : 0;
            case 4:
                PrefetchTask task = (PrefetchTask) object;
                PrefetchTask otherTask = (PrefetchTask) object2;
                boolean noView = task.d == null;
                // A task with non-null d sorts before one with null d. Next, a task whose a is
                // true comes first. Then larger b comes first, then smaller c, and otherwise the
                // tasks tie.
                if (noView != (otherTask.d == null)) {
                    return noView ? 1 : -1;
                } else if (task.a == otherTask.a) {
                    int bDifference = otherTask.b - task.b;
                    if (bDifference != 0) {
                        return bDifference;
                    }
                    int cDifference = task.c - otherTask.c;
                    return cDifference != 0 ? cDifference : equal;
                } else {
                    if (!task.a) {
                        after = true;
                    }
                    return after ? 1 : -1;
                }
            case 5:
                int[] range = (int[]) object;
                int[] otherRange = (int[]) object2;
                // Descending by end minus start: {2,10} (span 8) comes before {0,3} (span 3).
                return (otherRange[1] - otherRange[0]) - (range[1] - range[0]);
            case 6:
                int[] span = (int[]) object;
                int[] otherSpan = (int[]) object2;
                // Ascending by the same end minus start difference, the reverse of kind 5.
                return (span[1] - span[0]) - (otherSpan[1] - otherSpan[0]);
            case 7:
                // Ascending by position, so position 2 sorts before position 7.
                return ((section.SectionInfo) object).position - ((section.SectionInfo) object2).position;
            default:
                byte[] bytes = (byte[]) object;
                byte[] otherBytes = (byte[]) object2;
                // Byte arrays are compared by length only, shorter first, so arrays of equal
                // length tie whatever their contents.
                return bytes.length - otherBytes.length;
        }
    }
}
