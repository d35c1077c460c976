package rpc;

/**
 * gRPC's Metadata: the headers sent with a call.
 */
public final class Headers {
}
