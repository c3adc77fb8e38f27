/*
 * Shared by every HandlerRequester subclass: onRequestError wraps the error here, so the delegate
 * receives it on the same dispatch path as the availability callbacks.
 */
package com.fyber.requesters.handler;

import com.fyber.requesters.RequestError;
import com.fyber.utils.TaskRunnable;

/**
 * Dispatch task for {@link HandlerRequester#onRequestError(com.fyber.requesters.RequestError)}.
 *
 */
final class RequestErrorTask extends TaskRunnable {
    final HandlerRequester owner;
    final RequestError requestError;
    RequestErrorTask(final HandlerRequester owner,
                     final RequestError requestError) {
        this.owner = owner;
        this.requestError = requestError;
    }
    @Override
    public final void execute() {
        // No cast is needed, since onRequestError is declared on AdRequester, the delegate's
        // declared type.
        owner.delegate.onRequestError(requestError);
    }
}
