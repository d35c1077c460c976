/*
 * Plain holder of six plan strings, from name through status, with no behaviour.
 */
package app.settings.listeners;

public final class PlanDetails {
    public String planName, planCode, amount, commission, validity, status;
}
