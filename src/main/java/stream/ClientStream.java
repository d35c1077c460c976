package stream;

/**
 * gRPC's OkHttpClientStream: the method it calls, whether it is sent as a GET, and its transport
 * state.
 */
public final class ClientStream {
    public final Method method;
    public final StreamState state = new StreamState();
    public boolean useGet;

    public ClientStream(Method method) {
        this.method = method;
    }

    /**
     * gRPC's MethodDescriptor: the full "service/method" name of the call.
     */
    public static final class Method {
        public final String fullMethodName;

        public Method(String fullMethodName) {
            this.fullMethodName = fullMethodName;
        }
    }
}
