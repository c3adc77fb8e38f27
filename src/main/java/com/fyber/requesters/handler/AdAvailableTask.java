/*
 * Carries an Ad from HandlerAdRequester.onAdAvailable to the wrapped callback, so the call runs
 * wherever dispatch posts it.
 */
package com.fyber.requesters.handler;

import com.fyber.ads.Ad;
import com.fyber.requesters.AdCallback;
import com.fyber.utils.TaskRunnable;

/**
 * Dispatch task for
 * {@link HandlerAdRequester#onAdAvailable(com.fyber.ads.Ad)}.
 *
 */
final class AdAvailableTask extends TaskRunnable {
    final HandlerAdRequester owner;
    final Ad ad;
    AdAvailableTask(final HandlerAdRequester owner,
                    final Ad ad) {
        this.owner = owner;
        this.ad = ad;
    }
    /**
     * The cast holds because HandlerAdRequester's constructor accepts only an AdCallback as its
     * delegate.
     */
    @Override
    public final void execute() {
        ((AdCallback) owner.delegate).onAdAvailable(ad);
    }
}
