package com.fyber.c.d.callbacks;

/**
 * Callback receiving a single boolean result.
 */
public interface ResultListener {
    /**
     * The parameter name says ad availability, but the interface only carries a boolean; callers
     * decide its meaning.
     */
    void onResult(boolean adAvailable);
}
