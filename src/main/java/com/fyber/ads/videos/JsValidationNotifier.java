/*
 * Reports a mediation network's video validation result back to the ad page. It builds a call to
 * the page's SDK notify function and evaluates it through the activity. Each string value is
 * escaped so it can sit inside a single-quoted JavaScript literal, while a numeric id is written
 * bare.
 */
package com.fyber.ads.videos;

import com.fyber.ads.videos.mediation.TPNVideoValidationResult;
import com.fyber.ads.videos.mediation.VideoValidationListener;
import com.fyber.utils.FyberLogger;

import java.util.Map;

final class JsValidationNotifier implements VideoValidationListener {
	final RewardedVideoClient client;

	
	JsValidationNotifier(RewardedVideoClient client) {
		this.client = client;
	}
	
	@Override
	public final void notifyValidation(final String network, final String adapterVers, final TPNVideoValidationResult result, final Map<String, String> adInfo) {
		String notifyUrl = "javascript:Sponsorpay.MBE.SDKInterface.notify";
		String script = String.format("%s('validate', {tpn:'%s', id:%s, result:'%s', adapter_version:'%s'})", notifyUrl, 
				jsEscape(network), jsLiteral(adInfo.get("id")), jsEscape(String.valueOf(result)), jsEscape(adapterVers));
		FyberLogger.d("RewardedVideoClient", "Notifying - " + script);
		RewardedVideoActivity.evaluateScript(client.activity, script);
	}

	private static String jsLiteral(final String value) {
		// Numbers such as 42 or -3.5 are written unquoted. Null gives the bare text null, which
		// JavaScript reads as null. Anything else, such as abc, becomes 'abc' after escaping.
		if (value == null || value.matches("-?\\d+(\\.\\d+)?")) {
			return String.valueOf(value);
		}
		return "'" + jsEscape(value) + "'";
	}

	private static String jsEscape(final String value) {
		// A null value becomes the text null.
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| c == ' ' || c == '_' || c == '-' || c == '.' || c == ':') {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

}
