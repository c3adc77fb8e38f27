package si.evlarix.myscans.fax;

import com.android.volley.VolleyError;

import si.evlarix.myscans.faxserver.ResponseListener;
import si.evlarix.myscans.faxserver.serveranswers.ServerAnswers;
import si.evlarix.res.StringResources;

class FaxActivity2$8 implements ResponseListener<ServerAnswers> {
final FaxActivity2 activity;
  
FaxActivity2$8(FaxActivity2 FaxActivity2) {
	super();
	activity = FaxActivity2;
  }
  
  @Override
  public void onResponse(ServerAnswers response) {
	  activity.balance = response.balance - response.pending_balance;
	  activity.balanceText.setText(activity.getString(StringResources.Your_balance) + " "
			  + activity.balance + " " + activity.getString(StringResources.Page));
	  PrefsStore.setSavedName(activity, response.email);
	  activity.updatePageSummary();
	  activity.refreshAccount();
	  activity.onBalanceCheckFinished(true);
  }
  
  @Override
  public void onErrorResponse(VolleyError error) {
	  activity.onBalanceCheckFinished(false);
  }
}
