package com.fyber.requesters.handler;

import android.os.Handler;

import com.fyber.ads.Ad;
import com.fyber.ads.AdFormat;
import com.fyber.requesters.AdCallback;

/**
 * A handler wrapper for {@link AdCallback}.
 *
 * When a handler is given, calls to the underlying {@link AdCallback}
 * are posted to it.
 *
 */
public final class HandlerAdRequester extends HandlerRequester implements AdCallback {

    /**
     * Mount a Handled {@link AdCallback}.
     *
     * @param delegate an implementation of {@link AdCallback}.
     * @param handler an android {@link android.os.Handler} used to send messages with.
     */
    public HandlerAdRequester(final AdCallback delegate,
                              final Handler handler) {
        super(delegate, handler);
    }

    @Override
    public final void onAdAvailable(final Ad ad) {
        // Each callback is wrapped in its own task so the delegate runs on the handler thread, or
        // the global dispatcher when no handler was given.
        dispatch(new AdAvailableTask(this, ad));
    }

    @Override
    public final void onAdNotAvailable(final AdFormat adFormat) {
        // The format is captured now and passed unchanged when the task runs.
        dispatch(new AdNotAvailableTask(this, adFormat));
    }
}
