/*
 * Holds the Intent passed to HandlerIntentRequester.onAdAvailable until the posted task runs, then
 * forwards it to the wrapped IntentCallback on the Handler's thread or through the global
 * dispatcher.
 */
package com.fyber.requesters.handler;

import android.content.Intent;

import com.fyber.requesters.IntentCallback;
import com.fyber.utils.TaskRunnable;

/**
 * Dispatch task for 
 * {@link HandlerIntentRequester#onAdAvailable(android.content.Intent)}.
 * 
 */
final class IntentAvailableTask extends TaskRunnable {
    final HandlerIntentRequester owner;
    final Intent intent;
    IntentAvailableTask(final HandlerIntentRequester owner,
            final Intent intent) {
        this.owner = owner;
        this.intent = intent;

    }

    /**
     * The cast is sound because HandlerIntentRequester's constructor takes only an IntentCallback
     * delegate.
     */
    @Override
    public final void execute() {
        ((IntentCallback) owner.delegate).onAdAvailable(intent);
    }
}
