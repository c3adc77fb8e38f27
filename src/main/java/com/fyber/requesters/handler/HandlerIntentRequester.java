package com.fyber.requesters.handler;

import android.content.Intent;
import android.os.Handler;

import com.fyber.ads.AdFormat;
import com.fyber.requesters.IntentCallback;

/**
 * A handler wrapper for {@link IntentCallback}.<br/>
 * 
 * When a handler is given, calls to the underlying {@link IntentCallback}
 * are posted to it.
 * 
 */
public final class HandlerIntentRequester extends HandlerRequester implements IntentCallback {

    /**
     * Mount a Handled {@link IntentCallback}.
     * 
     * @param delegate an implementation of {@link IntentCallback}.
     * @param handler an android {@link android.os.Handler} used to send messages with.
     */
    public HandlerIntentRequester(final IntentCallback delegate, 
            final Handler handler) {
        super(delegate, handler);
    }

    @Override
    public final void onAdAvailable(final Intent intent) {
        // The intent is handed over by reference to the posted task, so it reaches the delegate
        // later on the dispatch thread.
        dispatch(new IntentAvailableTask(this, intent));

    }

    @Override
    public final void onAdNotAvailable(final AdFormat adFormat) {
        // Routed through the same dispatch path as onAdAvailable, so both callbacks arrive on one
        // thread in posting order.
        dispatch(new IntentNotAvailableTask(this, adFormat));
    }
}
