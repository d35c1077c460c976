/*
 * Locates a barcode's start and middle guard patterns in a BitGrid and returns their corner
 * points. findGuardPattern slides a window of run lengths along one row and accepts it when
 * patternVariance scores it below 0.42. findFinderPatterns samples rows five apart until a match,
 * backs up to the topmost matching row, then tracks the pattern downward. decodeRow searches for
 * the start pattern from the top-left, then for the middle pattern from the start pattern's
 * top-right corner, and merges both four-point results into one eight-slot array.
 */
package app.scan;

import app.geometry.PatternPoint;

import app.bits.BitGrid;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class PatternFinder {
    /**
     * Slots in decodeRow's result for the start pattern's top-left, top-right, bottom-left and
     * bottom-right corners; EVEN_PARITY_ORDER does the same for the middle pattern.
     */
    public static final int[] ODD_PARITY_ORDER = {0, 4, 1, 5};
    public static final int[] EVEN_PARITY_ORDER = {6, 2, 7, 3};
    public static final int[] START_PATTERN_WIDTHS = {8, 1, 1, 1, 1, 1, 1, 3};
    public static final int[] MIDDLE_PATTERN_WIDTHS = {7, 1, 1, 3, 1, 1, 1, 2, 1};

    /**
     * Scales the pattern to the counted total and returns the mean absolute deviation per pixel,
     * or infinity when the runs are narrower than the pattern or any run is off by more than 0.8
     * units. Example: counts {16,2,2,2,2,2,2,6} against START_PATTERN_WIDTHS give 34/17 = 2 pixels
     * per unit, every run matches exactly, and the result is 0.
     */
    public static float patternVariance(int[] counters, int[] pattern) {
        int totalWidth = 0;
        int patternWidth = 0;

        int counterLength = counters.length;
        for (int i = 0; i < counterLength; i++) {
            totalWidth += counters[i];
            patternWidth += pattern[i];
        }

        if (totalWidth < patternWidth) {
            return Float.POSITIVE_INFINITY;
        }

        float unitWidth = (float) totalWidth / patternWidth;
        float maxIndividualVariance = 0.8f * unitWidth;
        float totalVariance = 0.0f;

        for (int i = 0; i < counterLength; i++) {
            float expected = pattern[i] * unitWidth;
            float individualVariance = counters[i] > expected ? counters[i] - expected : expected - counters[i];
            if (individualVariance > maxIndividualVariance) {
                return Float.POSITIVE_INFINITY;
            }

            totalVariance += individualVariance;
        }

        return totalVariance / totalWidth;
    }

    /**
     * Returns the {start, end} columns of the first matching window on the row, or null;
     * varCounters is scratch space and must hold at least pattern.length entries.
     */
    public static int[] findGuardPattern(BitGrid bitGrid, int xstart, int row, int xend, int[] pattern, int[] varCounters) {
        Arrays.fill(varCounters, 0, varCounters.length, 0);
        boolean isWhite = false;
        int x = xstart;
        int i = 0;

        // Step back over at most three set pixels before the start column
        while (bitGrid.get(x, row) && x > 0 && i++ < 3) {
            x--;
        }

        int counterPosition = 0;
        int patternStart = x;
        int patternLength = pattern.length;

        // The flag starts false, so counter 0 collects set pixels and each colour change moves on
        // to the next counter.
        for (boolean isWhiteCopy = isWhite; x < xend; x++) {
            if (bitGrid.get(x, row) != isWhiteCopy) {
                varCounters[counterPosition]++;
            } else if (counterPosition == patternLength - 1) {
                if (patternVariance(varCounters, pattern) < 0.42F) {
                    return new int[]{patternStart, x};
                }

                // On no match the first two runs are dropped and the rest shifted left by two, so
                // the window still begins on set pixels; the current pixel starts a new last run.
                patternStart += varCounters[0] + varCounters[1];
                System.arraycopy(varCounters, 2, varCounters, 0, counterPosition - 1);
                varCounters[counterPosition - 1] = 0;
                varCounters[counterPosition] = 0;
                counterPosition--;
                varCounters[counterPosition] = 1;
                isWhiteCopy = !isWhiteCopy;
            } else {
                counterPosition++;
                varCounters[counterPosition] = 1;
                isWhiteCopy = !isWhiteCopy;
            }
        }

        if (counterPosition == patternLength - 1 && patternVariance(varCounters, pattern) < 0.42F) {
            return new int[]{patternStart, x - 1};
        } else {
            return null;
        }
    }

    public static PatternPoint[] findFinderPatterns(BitGrid bitGrid, int height, int width, int startRow, int startColumn, int[] pattern) {
        PatternPoint[] result = new PatternPoint[4];
        int[] varcodes = new int[pattern.length];

        boolean start = false;
        int tryHarder = 5;
        int rowNumber = startRow;

        while (rowNumber < height) {
            int[] range = findGuardPattern(bitGrid, startColumn, rowNumber, width, pattern, varcodes);
            if (range != null) {
                // Walk back up to the first row that still matches
                while (rowNumber > 0) {
                    int[] previousRange = findGuardPattern(bitGrid, startColumn, --rowNumber, width, pattern, varcodes);
                    if (previousRange == null) {
                        ++rowNumber;
                        break;
                    }

                    range = previousRange;
                }

                result[0] = new PatternPoint(range[0], rowNumber);
                result[1] = new PatternPoint(range[1], rowNumber);
                start = true;
                break;
            }

            rowNumber += tryHarder;
        }

        int lastRange = rowNumber + 1;
        if (start) {
            int[] previousRange = new int[]{(int) result[0].x, (int) result[1].x};
            int missingStartRows = 0;

            // Follow the pattern downwards, allowing up to 25 unmatched rows
            while (lastRange < height) {
                int[] range = findGuardPattern(bitGrid, previousRange[0], lastRange, width, pattern, varcodes);
                // A row counts as a miss when no pattern is found or either end moved 5 or more
                // columns from the last accepted range.
                if (range == null || Math.abs(previousRange[0] - range[0]) >= 5 || Math.abs(previousRange[1] - range[1]) >= 5) {
                    if (missingStartRows > 25) {
                        break;
                    }

                    ++missingStartRows;
                } else {
                    previousRange = range;
                    missingStartRows = 0;
                }

                ++lastRange;
            }

            // Moves back to the last accepted row: e.g. a match at row 40 and misses at rows 41–66
            // break the loop at 67 with 26 misses, and 67 − 27 = 40.
            lastRange -= missingStartRows + 1;
            result[2] = new PatternPoint(previousRange[0], lastRange);
            result[3] = new PatternPoint(previousRange[1], lastRange);
        }

        // Discard matches that span fewer than 10 rows
        if (lastRange - rowNumber < 10) {
            Arrays.fill(result, null);
        }

        return result;
    }

    public static ArrayList decodeRow(BitGrid bitGrid) {
        ArrayList results = new ArrayList();
        if (bitGrid.height > 0) {
            PatternPoint[] result = new PatternPoint[8];
            PatternPoint[] oddPoints = findFinderPatterns(bitGrid, bitGrid.height, bitGrid.width, 0, 0, START_PATTERN_WIDTHS);
            for (int index = 0; index < 4; index++) {
                result[ODD_PARITY_ORDER[index]] = oddPoints[index];
            }

            int lastOddX = 0;
            int lastOddY = 0;

            if (result[4] != null) {
                lastOddX = (int) result[4].x;
                lastOddY = (int) result[4].y;
            }

            PatternPoint[] evenPoints = findFinderPatterns(bitGrid, bitGrid.height, bitGrid.width, lastOddY, lastOddX, MIDDLE_PATTERN_WIDTHS);
            for (int index = 0; index < 4; index++) {
                result[EVEN_PARITY_ORDER[index]] = evenPoints[index];
            }

            // The list gets at most one array, added when the start pattern's top-left or the
            // middle pattern's bottom-right was found; the other slots may still be null.
            if (result[0] != null || result[3] != null) {
                results.add(result);
            }
        }

        return results;
    }
}
