package results;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import disposables.Disposable;
import disposables.HeldDisposable;
import reactive.Observable;
import reactive.Observer;

/**
 * R8 merged two roles into this class. As a parsed network reply (the first two constructors) it
 * carries either a result with its cache entry or an error. As an observer (the last constructor)
 * it passes items through and, on the first error, switches to the fallback source instead of
 * failing; disposable always holds the current upstream.
 */
public final class ResultWrapper implements Observer {
    public final Object result;
    public final Cache.Entry cacheEntry;
    public final VolleyError error;

    public final Observer downstream;
    public final Observable fallback;
    public final HeldDisposable disposable;
    public boolean once;
    public boolean done;

    public ResultWrapper(NetworkResponse result, Cache.Entry cacheEntry) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = null;
        this.downstream = null;
        this.fallback = null;
        this.disposable = null;
    }

    public ResultWrapper(VolleyError error) {
        this.result = null;
        this.cacheEntry = null;
        this.error = error;
        this.downstream = null;
        this.fallback = null;
        this.disposable = null;
    }

    public ResultWrapper(Observer downstream, Observable fallback) {
        this.result = null;
        this.cacheEntry = null;
        this.error = null;
        this.downstream = downstream;
        this.fallback = fallback;
        this.disposable = new HeldDisposable();
    }

    /**
     * True for a reply that parsed without error.
     */
    public boolean isSuccess() {
        return error == null;
    }

    @Override
    public void onSubscribe(Disposable d) {
        disposable.replace(d);
    }

    @Override
    public void onNext(Object t) {
        if (done) {
            return;
        }
        downstream.onNext(t);
    }

    @Override
    public void onError(Throwable e) {
        if (once) {
            if (done) {
                format.CurrencyFormatter.reportError(e);
                return;
            }
            downstream.onError(e);
            return;
        }
        once = true;
        fallback.subscribe(this);
    }

    @Override
    public void onComplete() {
        if (done) {
            return;
        }
        done = true;
        once = true;
        downstream.onComplete();
    }
}
