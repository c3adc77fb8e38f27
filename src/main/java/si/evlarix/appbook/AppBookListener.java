/*
 * Receives AppBookFetchTask results: either onFailure, or an optional onResponse followed by
 * onSuccess.
 */
package si.evlarix.appbook;

import org.json.JSONObject;

public interface AppBookListener {
	public void onFailure();
	public void onSuccess();
	public void onResponse( JSONObject object);
}
