package common;

/**
 * Marks the QR collection report as the target of its report loaders.
 */
public interface ReportListener {
}
