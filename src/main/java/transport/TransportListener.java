package transport;

import rpc.CallStatus;

/**
 * gRPC's ManagedClientTransport.Listener: lifecycle events of one client transport.
 */
public interface TransportListener {
    void transportReady();

    void transportShutdown(CallStatus status);

    void transportTerminated();

    void transportInUse(boolean inUse);
}
