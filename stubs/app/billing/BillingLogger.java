package app.billing;

/** Stand-in for Play Billing's internal event logger type. */
public interface BillingLogger {
}
