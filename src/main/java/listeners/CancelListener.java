package listeners;

/**
 * Marks the money-transfer instructions screen as the target of its service-request reply.
 */
public interface CancelListener {
}
