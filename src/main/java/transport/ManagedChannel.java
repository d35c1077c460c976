package transport;

import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The parts of gRPC's ManagedChannelImpl its transport listener uses: the shutdown and terminating
 * flags, the in-use tracking of its transports and the final termination step.
 */
public final class ManagedChannel {
    public final AtomicBoolean shutdown = new AtomicBoolean(false);
    public boolean terminating;
    public boolean terminated;
    public boolean resolverShutdown;
    public Object delayedTransport;
    public final InUseAggregator inUseAggregator = new InUseAggregator();

    /**
     * Stops name resolution; the channel takes no new calls after this.
     */
    public void shutdownResolver(boolean channelIsActive) {
        resolverShutdown = true;
    }

    /**
     * A channel that has been shut down becomes terminated once, the first time this runs.
     */
    public static void maybeTerminate(ManagedChannel channel) {
        if (!channel.terminated && channel.shutdown.get()) {
            channel.terminated = true;
        }
    }

    /**
     * gRPC's InUseStateAggregator: tracks which objects are in use; the channel is in use while
     * any is.
     */
    public static final class InUseAggregator {
        public final HashSet<Object> inUseObjects = new HashSet<>();

        public void updateObjectInUse(Object object, boolean inUse) {
            if (inUse) {
                inUseObjects.add(object);
            } else {
                inUseObjects.remove(object);
            }
        }
    }
}
