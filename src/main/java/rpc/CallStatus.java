package rpc;

/**
 * gRPC's Status: the outcome a transport or call ends with.
 */
public final class CallStatus {
}
