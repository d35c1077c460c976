package app.crop;

import java.util.ArrayList;
import java.util.List;

public final class FilterChain implements SizeFilter {

    /**
     * Must be a SizeFilter[] for modes 0 and 1 and a SizePredicate otherwise; the wrong type
     * throws ClassCastException.
     */
    public Object delegate;
    public final int mode; // 0 = chain, 1 = first non-empty result, otherwise predicate
    
    public FilterChain(final int delegateMode) {
        this.mode = delegateMode;
    }
    
    @Override
    public final List<Size> filter(final List<Size> input) {
        List<Size> output;
        switch (this.mode) {
            case 0:
                output = input;
                // Run each filter in turn. Each filter gets the output of the previous
                // as its input.
                for (final SizeFilter filter : (SizeFilter[]) this.delegate) {
                    output = filter.filter(output);
                }
                return output;
            case 1:
                // Like above, but stops when it finds the first non-empty result
                List<Size> tmp = null;
                for (final SizeFilter filter : (SizeFilter[]) this.delegate) {
                    // Every filter receives the original input, not the previous result. If all
                    // results are empty, the last empty list is returned.
                    tmp = filter.filter(input);
                    if (!tmp.isEmpty()) {
                        break;
                    }
                }
                // Without any filters, return an empty list
                return tmp == null ? new ArrayList<>() : tmp;
            default:
                // Keeps the input order of matching sizes.
                output = new ArrayList<>();
                // Run each size through the predicate, and add to the output if it matches
                for (final Size size : input) {
                    if (((SizePredicate) this.delegate).matches(size)) {
                        output.add(size);
                    }
                }
                return output;
        }
    }
    
}
