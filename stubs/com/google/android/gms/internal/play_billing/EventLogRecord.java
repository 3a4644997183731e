package com.google.android.gms.internal.play_billing;

/** Stand-in for Play Billing's internal API-event log record. */
public final class EventLogRecord {
}
