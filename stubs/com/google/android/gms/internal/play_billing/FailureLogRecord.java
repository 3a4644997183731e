package com.google.android.gms.internal.play_billing;

/** Stand-in for Play Billing's internal API-failure log record. */
public final class FailureLogRecord {
}
