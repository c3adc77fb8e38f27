/*
 * Defers HandlerAdRequester.onAdNotAvailable: the format is captured at construction and handed to
 * the wrapped AdCallback when the posted task executes.
 */
package com.fyber.requesters.handler;

import com.fyber.ads.AdFormat;
import com.fyber.requesters.AdCallback;
import com.fyber.utils.TaskRunnable;

/**
 * Dispatch task for {@link HandlerAdRequester#onAdNotAvailable(com.fyber.ads.AdFormat)}.
 *
 */
final class AdNotAvailableTask extends TaskRunnable {
    final HandlerAdRequester owner;
    final AdFormat format;
    AdNotAvailableTask(final HandlerAdRequester owner,
                       final AdFormat format) {
        this.owner = owner;
        this.format = format;
    }

    /**
     * The cast is valid since HandlerAdRequester builds its delegate only from an AdCallback.
     */
    @Override
    public final void execute() {
        ((AdCallback) owner.delegate).onAdNotAvailable(format);
    }
}
