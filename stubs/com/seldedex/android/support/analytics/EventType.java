// A plain stand-in for the maker's SDK, which cannot be had here.
package com.seldedex.android.support.analytics;

public enum EventType {
    TransactionTiming
}
