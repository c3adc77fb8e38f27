/*
 * Tries a list of candidate ads in order. For each candidate whose network adapter is integrated,
 * it starts the subclass's request and waits up to five seconds for a result. The first non-null
 * result becomes the returned ad through createResult. The outcome of each attempt (request, fill,
 * no fill, timeout, error, not integrated) is reported through reportValidationWithReason.
 * submitWithContext stores the context and runs the task on the SDK's configured executor, whose
 * future yields the ad or null.
 */
package com.fyber.requests;

import android.content.Context;

import com.fyber.Fyber;
import com.fyber.ads.Ad;
import com.fyber.ads.internal.AdInfo;
import com.fyber.ads.internal.AdValidationState;
import com.fyber.exceptions.RequestException;
import com.fyber.mediation.MediationHelper;
import com.fyber.utils.FyberLogger;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class AdFetchTask<T, U extends Ad, V extends AdInfo<V>>
		implements Callable {

	protected List<V> ads;
	protected WeakReference<Context> contextRef;

	protected AdFetchTask(final List<V> ads) {
		this.ads = ads;
	}

	@Override
	public Object call() {
		return fetchAd();
	}

	/**
	 * Returns null when the list is null or empty, or when no candidate fills.
	 */
	private U fetchAd() {
		if (ads != null && !(ads.isEmpty())) {
			for (V thisAd : ads) {
				FyberLogger.d(getTag(), "Processing ad from " + thisAd.getProviderType());
				if (MediationHelper.AdapterIntegration.isAvailable(thisAd.getProviderType(),
						getAdType())) {
					FyberLogger.d(getTag(), thisAd.getProviderType()
							+ " is available, proceeding...");
					reportValidationState(thisAd, AdValidationState.ValidationRequest);
					T adResult = null;

					Future<T> ft = startRequest(thisAd);
					try {
						// A null future counts as no fill. Each candidate waits at most 5 seconds,
						// so three candidates that all time out take about 15 seconds in total.
						adResult = ft != null ? ft.get(5, TimeUnit.SECONDS)
								: null;
						if (adResult != null) {
							FyberLogger.d(getTag(),
									"Ad is available from " + thisAd.getProviderType());
							reportValidationState(thisAd, AdValidationState.ValidationFill);
							return createResult(adResult, thisAd);
						} else {
							FyberLogger.d(getTag(),
									"No ad available from " + thisAd.getProviderType());
							reportValidationState(thisAd, AdValidationState.ValidationNoFill);
						}
					} catch (TimeoutException | InterruptedException e) {
						// Both a timeout and an interrupt are reported as a network timeout, and
						// the loop then moves on to the next candidate.
						reportValidationWithReason(thisAd, AdValidationState.ValidationTimeout, "network");
					} catch (ExecutionException e) {
						Throwable cause = e.getCause();
						String message = "";
						String placementError = "";
						AdValidationState state = AdValidationState.ValidationError;
						if (cause != null) {
							message = cause.getMessage();
							// A RequestException with code no_placement_id marks the network as
							// not integrated. Any other cause is reported as a plain error, with
							// its error code as the reason, or empty if there is none.
							if (RequestException.class.isInstance(cause)) {
								RequestException exception = (RequestException) cause;
								placementError = exception.getErrorCode();
								if ("no_placement_id".equals(placementError)) {
									state = AdValidationState.NotIntegrated;
								}
							}
						}
						FyberLogger
								.d(getTag(), "Error requesting ads - " + message);
						reportValidationWithReason(thisAd, state, placementError);
					} finally {
						// Cancels a request that is still running after a timeout or error. A
						// future that has already completed, including one that filled, is left
						// alone.
						if (ft != null && !ft.isDone() && !ft.isCancelled()) {
							ft.cancel(true);
						}
					}
				} else {
					FyberLogger.d(getTag(),
							thisAd.getProviderType() + " is not integrated");
					reportValidationState(thisAd, AdValidationState.NotIntegrated);
				}
			}
		}
		FyberLogger.d(getTag(), "There are no ads available currently.");
		return null;
	}

	public final Future<U> submitWithContext(final WeakReference<Context> context) {
		// The context is stored before submission so that it is in place when call runs on the
		// executor.
		contextRef = context;
		return Fyber.getConfigs().submit(this);
	}
	
	private void reportValidationState(final AdInfo<?> ad, final AdValidationState state) {
		reportValidationWithReason(ad, state, "");
	}
	
	protected abstract U createResult(final T result, final V ad);

	protected abstract String getTag();

	protected abstract Future<T> startRequest(final V ad);
	
	protected abstract void reportValidationWithReason(final AdInfo<?> ad, final AdValidationState state, String detailedReason);
	
	protected abstract int getAdType();

}
