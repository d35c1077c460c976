package common;

/**
 * Marks the QR collection report as the target of its chart loader.
 */
public interface PromoRechargeActivity {
}
