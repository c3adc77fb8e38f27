/*
 * Posted by HandlerIntentRequester.onAdNotAvailable, so the wrapped IntentCallback learns of the
 * missing format on the dispatch target instead of the calling thread.
 */
package com.fyber.requesters.handler;

import com.fyber.ads.AdFormat;
import com.fyber.requesters.IntentCallback;
import com.fyber.utils.TaskRunnable;

/**
 * Dispatch task for {@link HandlerIntentRequester#onAdNotAvailable(com.fyber.ads.AdFormat)}.
 * 
 */
final class IntentNotAvailableTask extends TaskRunnable {
    final HandlerIntentRequester owner;
    final AdFormat format;
    IntentNotAvailableTask(final HandlerIntentRequester owner,
              final AdFormat format) {
        this.owner = owner;
        this.format = format;
    }

    /**
     * HandlerIntentRequester always passes an IntentCallback to its super constructor, which is
     * why this cast holds.
     */
    @Override
    public final void execute() {
        ((IntentCallback) owner.delegate).onAdNotAvailable(format);
    }
}
