/*
 * Base for fluent request builders. The constructor prepares a URL builder for the subclass's
 * endpoint with the SDK credentials and the common and extended parameters. Each setter returns
 * self() for chaining.
 */
package com.fyber.requests;

import com.fyber.Fyber;
import com.fyber.requesters.AdRequester;
import com.fyber.utils.UrlBuilder;
import com.fyber.utils.UrlUtils;

import java.util.Map;

public abstract class RequestBuilder<T extends RequestResult, U> {
	protected final UrlBuilder urlBuilder;
	protected AdRequester request;
	protected String requestId;

	/**
	 * getEndpoint is called from this constructor, before subclass fields are initialised, so it
	 * must not depend on them.
	 */
	public RequestBuilder() {
		urlBuilder = UrlBuilder
				.create(UrlUtils.getBaseUrl(getEndpoint()), Fyber.getConfigs().getCredentials())
				.setPlacementId(requestId).addCommonParameters().addExtendedParameters();
	}

	public final U setRequest(final AdRequester request) {
		this.request = request;
		return self();
	}

	public final U addParameters(final Map<String, String> extraParameters) {
		urlBuilder.addParameters(extraParameters);
		return self();
	}

	public final U setRequestId(final String requestId) {
		this.requestId = requestId;
		// The request id is also written into the URL as the placement id.
		urlBuilder.setPlacementId(requestId);
		return self();
	}

	protected abstract U self();

	protected abstract String getEndpoint();
}
