package com.fyber.currency.rates;

import com.fyber.requests.Response;

import java.util.Calendar;

/**
 * An entry held by {@link RateStore}: a {@link Response} together with a timestamp.
 */
final class RateEntry {
    /**
     * Both fields start null until the owner fills them; readers should expect an entry without
     * data or time.
     */
    Response rateData;

    Calendar lastUpdated;

    final RateStore owner;
    RateEntry(final RateStore owner) {
        this.owner = owner;
    }
}
