package com.fyber.requesters.handler;

import android.os.Handler;

import com.fyber.Fyber;
import com.fyber.requesters.AdRequester;
import com.fyber.requesters.RequestError;
import com.fyber.utils.TaskRunnable;

/**
 * Super class wrapper for the most basic dispatching logic.
 *
 *
 */
public abstract class HandlerRequester implements AdRequester {

    /**
     * Subclasses cast this to their narrower callback type, relying on their constructors to have
     * passed one.
     */
    protected final AdRequester delegate;
    protected final Handler handler;

    public HandlerRequester(final AdRequester delegate,
                            final Handler handler) {
        this.delegate = delegate;
        this.handler = handler;
    }

    @Override
    public void onRequestError(final RequestError requestError) {
        dispatch(new RequestErrorTask(this, requestError));
    }

    /**
     * A null handler is allowed and routes the task through the global Fyber dispatcher; either
     * way the delegate is called later, not inline.
     */
    protected final void dispatch(final TaskRunnable task) {
        if (handler != null) {
            /*
             * There is an instance handler, so we shall use it to dispatch this event
             * from the current thread to the handler's thread.
             */
            handler.post(task);
        } else {
            /*
             * No instance handler: fall back to the global dispatcher.
             */
            final Fyber.Configs configs = Fyber.getConfigs();
            configs.post(task);
        }
    }
}
