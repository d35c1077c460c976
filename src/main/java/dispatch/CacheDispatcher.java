/*
 * Passes the untyped PriorityBlockingQueue objects straight to Volley's CacheDispatcher, which
 * takes requests from cacheQueue and hands cache misses and expired entries on to networkQueue.
 */
package dispatch;

import com.android.volley.Cache;
import com.android.volley.ResponseDelivery;

import java.util.concurrent.PriorityBlockingQueue;

/**
 * Volley's CacheDispatcher built from the untyped queues of network.RequestQueue.
 */
public class CacheDispatcher extends com.android.volley.CacheDispatcher {
    public CacheDispatcher(PriorityBlockingQueue cacheQueue, PriorityBlockingQueue networkQueue, Cache cache, ResponseDelivery delivery) {
        super(cacheQueue, networkQueue, cache, delivery);
    }
}
