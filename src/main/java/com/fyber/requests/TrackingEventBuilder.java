/*
 * Builds tracking events for an ad validation state. The constructor fills a tracking URL with
 * credentials, common parameters, the event, the ad format and the rewarded flag. The add methods
 * append optional data. One of the two notify methods then sets the request identifiers, composes
 * a log message and asks the subclass to build the event.
 */
package com.fyber.requests;

import android.text.TextUtils;

import com.fyber.Fyber;
import com.fyber.ads.internal.AdInfo;
import com.fyber.ads.internal.AdValidationState;
import com.fyber.utils.MapUtils;
import com.fyber.utils.StringUtils;
import com.fyber.utils.UrlBuilder;
import com.fyber.utils.UrlUtils;

import java.util.Locale;
import java.util.Map;

public abstract class TrackingEventBuilder<T extends TrackingEvent, U> {
	protected final UrlBuilder tracker;
	/**
	 * Starts empty so the log message gets no extra text when nothing was added; each add call
	 * appends its own tab-indented lines.
	 */
	protected String eventDetails = "";
	protected String logMessage;
	private final AdValidationState event;

	public TrackingEventBuilder(final AdValidationState event) {
		this.event = event;
		// getEndpoint, getAdFormat and getRewarded run inside this constructor, before subclass
		// fields are set, so they must not rely on them.
		tracker = UrlBuilder
				.create(UrlUtils.getBaseUrl(getEndpoint()), Fyber.getConfigs().getCredentials()).addCommonParameters().addExtendedParameters()
				.addParameter("event", event.toString()).addParameter("ad_format", getAdFormat())
				.addParameter("rewarded", getRewarded()).forTracking();
	}

	/**
	 * Adds an event attribute, keyed by the event name.
	 */
	@SuppressWarnings("unchecked")
	public final U addEventAttribute(final String value) {
		if (StringUtils.notNullNorEmpty(value)) {
			// The parameter key is the event's own string form, the same text sent as the event
			// parameter.
			tracker.addParameter(event.toString(), value);
			eventDetails += "\n\t\tEvent attribute: " + value;
		}
		// The cast assumes U is the concrete builder type, so chained calls keep the subclass's
		// type.
		return (U) this;
	}

	/**
	 * Adds extra parameters to the tracking event request.
	 */
	@SuppressWarnings("unchecked")
	public final U addParameters(final Map<String, String> parameters) {
		// Null or empty maps are skipped, leaving both the URL and the log details unchanged.
		if (MapUtils.isNotEmpty(parameters)) {
			tracker.addParameters(parameters);
			eventDetails += "\n\t\tAdditional parameters:\n\t\t\t"
					+ TextUtils.join("\n\t\t\t", parameters.entrySet());
		}
		return (U) this;
	}

	/**
	 * Builds the tracking event for a request id only.
	 * 
	 * @param requestId
	 *            The request id corresponding to the tracked request.
	 */
	public final T notifyWithRequestId(final String requestId) {
		tracker.setRequestId(requestId);
		// eventDetails is read here, so attributes and parameters must be added before a notify
		// method is called if they are to appear in the log.
		logMessage = String.format(Locale.ENGLISH,
				"Notifying tracker of event=%s with request_id=%s", event,
				requestId) + eventDetails;
		// logMessage is assigned before buildResult so the subclass can use it when building the
		// event.
		return buildResult();
	}

	/**
	 * Builds the tracking event with the data of the given ad.
	 */
	public final T notifyWithAdInfo(final AdInfo<?> adInfo) {
		tracker.setRequestId(adInfo.getRequestId()).setPlacementId(adInfo.getPlacementId()).addParameter("ad_id", adInfo.getAdId())
				.addParameter("provider_type", adInfo.getProviderType()).addParameters(adInfo.getTrackingParameters());
		// The log names the event, request id, ad id and provider type, followed by any attribute
		// and parameter details added earlier.
		logMessage = String.format(Locale.ENGLISH,
				"Notifying tracker of event=%s with request_id=%s", event,
				adInfo.getRequestId())
				+ "\n\t\t"
				+ String.format(Locale.ENGLISH,
						"for ad_id=%s and provider_type=%s ", adInfo.getAdId(),
						adInfo.getProviderType()) + eventDetails;
		return buildResult();
	}

	protected abstract String getRewarded();

	protected abstract String getAdFormat();

	protected abstract String getEndpoint();

	protected abstract T buildResult();

}
