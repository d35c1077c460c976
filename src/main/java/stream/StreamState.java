package stream;

import rpc.Headers;

/**
 * gRPC OkHttpClientStream.TransportState: the stream's lock, and the headers and path it starts
 * with once ready.
 */
public final class StreamState {
    public final Object lock = new Object();
    public Headers headers;
    public String path;
    public boolean ready;

    /**
     * Called with lock held: records the request headers and path and marks the stream ready to
     * start.
     */
    public static void onStreamReady(StreamState state, Headers headers, String path) {
        state.headers = headers;
        state.path = path;
        state.ready = true;
    }
}
