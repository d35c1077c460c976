package network;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.ResponseDelivery;

import dispatch.NetworkDispatcher;

import java.util.concurrent.PriorityBlockingQueue;

/**
 * Volley's RequestQueue with its queues, network, delivery and dispatcher slots as public fields:
 * TaggedHolder starts the cache dispatcher and the four network dispatchers on these itself
 * instead of calling start(). add() puts a request on cacheQueue, or straight on networkQueue
 * when it must not be cached.
 */
public class RequestQueue extends com.android.volley.RequestQueue {
    public final PriorityBlockingQueue cacheQueue = new PriorityBlockingQueue();
    public final PriorityBlockingQueue networkQueue = new PriorityBlockingQueue();
    public final Network network;
    public final ResponseDelivery delivery;
    public final NetworkDispatcher[] networkDispatchers = new NetworkDispatcher[4];
    public Thread cacheDispatcher;

    public RequestQueue(Cache cache, Network network) {
        super(cache, network);
        this.network = network;
        this.delivery = getResponseDelivery();
    }

    @Override
    public <T> Request<T> add(Request<T> request) {
        request.setRequestQueue(this);
        request.setSequence(getSequenceNumber());
        request.addMarker("add-to-queue");
        if (request.shouldCache()) {
            cacheQueue.add(request);
        } else {
            networkQueue.add(request);
        }
        return request;
    }
}
