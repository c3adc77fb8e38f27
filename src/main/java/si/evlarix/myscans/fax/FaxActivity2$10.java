package si.evlarix.myscans.fax;

import android.util.Log;

import com.android.volley.VolleyError;

import si.evlarix.myscans.faxserver.ResponseListener;
import si.evlarix.myscans.faxserver.serveranswers.ServerAnswersHistory;

class FaxActivity2$10 implements ResponseListener<ServerAnswersHistory[]> {
final FaxActivity2 activity;
  
FaxActivity2$10(FaxActivity2 FaxActivity2) {
	super();
	activity = FaxActivity2;
  }
  
  @Override
  public void onResponse(ServerAnswersHistory[] serverAnswers) {
	  // The array keeps the full response length, so entries past the sent and outbox ones stay
	  // null.
	  activity.contacts = new String[serverAnswers.length];
	  int i = 0;
	  
	  for (ServerAnswersHistory assetObject : serverAnswers) {
		  // Only faxes sent or in the outbox become contact suggestions.
		  if (assetObject.status != null &&
				  (assetObject.status.equals("sent") || assetObject.status
				  .equals("outbox"))) {
			  activity.contacts[i++] = assetObject.to_number;
		  }
	  }
	  activity.onBalanceCheckFinished(true);
  }
  
  @Override
  public void onErrorResponse(VolleyError error) {
	  activity.onBalanceCheckFinished(false);
	  Log.e("ERROR", error.toString());
  }
}
