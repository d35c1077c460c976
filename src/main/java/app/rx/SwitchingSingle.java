/*
 * Single whose behaviour depends on kind: 0 subscribes a FilterObserver to an Observable source,
 * yielding TRUE if any element passes the Tuple predicate and FALSE otherwise, and any other kind
 * subscribes a SingleInnerObserver built with a Function to a Single source.
 */
package app.rx;

import functions.Function;
import functions.Tuple;
import observers.SingleInnerObserver;
import reactive.Observable;
import reactive.Single;
import reactive.SingleObserver;

public final class SwitchingSingle extends Single {
    public final int kind;
    /**
     * source and argument are plain Objects that are cast per kind at subscribe time, so their
     * types must match the kind given to the constructor.
     */
    public final Object source;
    public final Object argument;

    public SwitchingSingle(int kind, Object source, Object argument) {
        this.kind = kind;
        this.source = source;
        this.argument = argument;
    }

    @Override
    public final void subscribeActual(SingleObserver observer) {
        switch (kind) {
            case 0:
                FilterObserver filterObserver = new FilterObserver(observer, (Tuple) argument);
                ((Observable) source).subscribe(filterObserver);
                break;
            default:
                SingleInnerObserver singleInnerObserver = new SingleInnerObserver(4, observer, (Function) argument);
                ((Single) source).subscribe(singleInnerObserver);
                break;
        }
    }
}
