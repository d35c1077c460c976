package dispatch;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.ResponseDelivery;

import java.util.concurrent.PriorityBlockingQueue;

/**
 * Volley's NetworkDispatcher built from the untyped queue of network.RequestQueue. Setting quit
 * and then calling interrupt() stops the thread, as Volley's quit() does.
 */
public class NetworkDispatcher extends com.android.volley.NetworkDispatcher {
    public boolean quit;

    public NetworkDispatcher(PriorityBlockingQueue queue, Network network, Cache cache, ResponseDelivery delivery) {
        super(queue, network, cache, delivery);
    }

    @Override
    public void interrupt() {
        if (quit) {
            // quit() marks the dispatcher as quitting and calls interrupt() again, which then
            // reaches Thread.interrupt() because quit has been cleared.
            quit = false;
            quit();
        } else {
            super.interrupt();
        }
    }
}
