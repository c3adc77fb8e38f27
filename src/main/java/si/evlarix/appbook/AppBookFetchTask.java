/*
 * Downloads a text response from a URL on a background thread and, back on the UI thread, stores
 * the settings it carries through AppBookPrefs into the SharedPreferences passed in, then tells an
 * AppBookListener the outcome. doInBackground runs fetchResponse, which also keeps the URL's query
 * string in a field, and onPostExecute hands the body to handleResponse. The body is read both as
 * a JSON object starting at its first '{' and as '|'-separated fields, whose fifth and sixth
 * fields give trial dates and whose seventh gives a 'pmode=' value. Nothing is stored or reported
 * unless the task was built with enabled true.
 */
package si.evlarix.appbook;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

class AppBookFetchTask extends AsyncTask<String, Void, String>{

	/**
	 * Every value handleResponse saves is written to this store.
	 */
	private SharedPreferences prefs;
	/**
	 * When false, handleResponse ignores the result completely, so the listener gets no call, not
	 * even onFailure.
	 */
	private boolean enabled = false;
	private AppBookListener listener;
	/**
	 * Set in fetchResponse on the worker thread and read afterwards in handleResponse; stays null
	 * when the URL has no '?'.
	 */
	private String queryString;
	
	/**
	 * l may be null, because every listener call is guarded by a null check.
	 */
	public AppBookFetchTask(SharedPreferences prefsIn, boolean enableIn, AppBookListener l){
		prefs = prefsIn;
		enabled = enableIn;
		listener = l;
	}
	
	@Override
	protected String doInBackground( String... params ) {
		return fetchResponse( params);
	}

	@Override
	protected void onPostExecute( String result ) {
		handleResponse( result);
	}
	
	
	/**
	 * Uses only params[0], which must not be null or split throws. Returns the whole body, or null
	 * when the URL is malformed or any I/O fails, including an HTTP error status, because
	 * getInputStream then throws.
	 */
	protected String fetchResponse( String... params) {
		String xml = params[0];
		
		String[] tmp = xml.split( "\\?", 2);
		if( tmp.length == 2)
			queryString = tmp[1];
		
		String res = null;
		
	    try {
	        URL u = new URL( xml);
	        HttpURLConnection c = (HttpURLConnection) u.openConnection();
	        c.setRequestMethod( "GET");
	        c.setRequestProperty( "Accept-Charset","UTF8");
	        // Only connecting is limited, to 60 000 ms; no read timeout is set here.
	        c.setConnectTimeout( 60000);
	        c.connect();
	        
	        InputStream in = c.getInputStream();
	        
	        final StringBuilder sb = new StringBuilder();
	        final byte[] buffer = new byte[4096]; // Adjust if you want
	        int bytesRead;
	        // read returns -1 at end of stream, and chunks are appended in arrival order.
	        while ((bytesRead = in.read(buffer)) != -1){
	           sb.append( new String( buffer, 0, bytesRead));
	        }
	        in.close();
	        c.disconnect();
	        res = sb.toString();
	        
	    } catch (MalformedURLException e1) {
	        e1.printStackTrace();
	    } catch (IOException e1) {
	        e1.printStackTrace();
	    }
	    
		return res ;
	}
    
	/**
	 * Runs on the UI thread. A null result counts as a failed fetch and triggers only onFailure.
	 * Any non-null result, even empty or unparsable, ends in onSuccess after whatever fields could
	 * be stored.
	 */
	protected void handleResponse( String result){
		if( enabled){
			if( result == null){
				if( listener != null)
					listener.onFailure();
			}else{
				// '|' is escaped because split takes a regex; trailing empty fields are dropped,
				// which lowers res.length.
				String[] res = result.split( "\\|");
				if( Double.valueOf( "2.31") < 2.31){
					if( queryString != null){
						if( res.length >= 4){
							String url = res[3];
							if( !"".equals( url)){
								AppBookPrefs.saveOpenToken(prefs, url + "?" + queryString);
								int mode = -1;
								try{
									mode = Integer.valueOf( res[1]);
								}catch(Exception e){}
								if( mode >= 0){
									AppBookPrefs.saveButtonMode(prefs, mode);
								}
		
								int style = -1;
								try{
									style = Integer.valueOf( res[2]);
								}catch(Exception e){}
								if( style >= 0){
									AppBookPrefs.saveButtonStyle( prefs, style);
								}
							}
						}
					}
				}else{
					// Text before the first '{' is dropped so that only the object reaches
					// JSONObject. A result with no '{' skips this block but still goes through the
					// '|' field handling and onSuccess.
					if(!"".equals(result) && result.contains("{")){
						String koska = result.substring(result.indexOf("{"));
						
						try {
							JSONObject obj = new JSONObject(koska);
							
							// Each key is optional and saved on its own. A key of the wrong type
							// throws JSONException, which skips the remaining keys and onResponse
							// but not onSuccess; keys saved before it stay committed.
							if(obj.has("ABbuttonURL"))
								AppBookPrefs.saveOpenToken(prefs, obj.getString("ABbuttonURL"));

							if(obj.has("ABbuttonMode"))
								AppBookPrefs.saveButtonMode(prefs, obj.getInt("ABbuttonMode"));
							
							if(obj.has("ABbuttonStyle"))
								AppBookPrefs.saveButtonStyle(prefs, obj.getInt("ABbuttonStyle"));
							
							if(obj.has("autoOpenAppBook"))
								AppBookPrefs.saveAutoOpen(prefs, obj.getBoolean("autoOpenAppBook"));
							
							// onResponse receives the full parsed object, so the listener can read
							// keys that are not stored here.
							if(listener != null)
								listener.onResponse(obj);
								
							
						} catch (JSONException e) {
							Log.e(AppBookHelper.TAG,"could not parse AB json!",e);
						}
					}
				}
				
				// Indexes 4 and 5 hold yyyy-MM-dd dates, and the stored value is the whole days
				// between them, truncated. Dates 30 days apart give 2 592 000 000 ms, then /1000 =
				// 2 592 000, /60 = 43 200, /60 = 720, /24 = 30. An end date before the start date
				// gives a negative count.
				if( res.length >= 6){
					String startStr = res[4];
					String endStr = res[5];
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					try {
						Date start = sdf.parse( startStr);
						Date end = sdf.parse( endStr);
						long diff = end.getTime() - start.getTime();
						diff = ((diff / 1000) / 60) / 60 / 24;
						AppBookPrefs.saveTrialDuration(prefs, diff);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				// Field 7 must look like 'pmode=3'. The prefix is removed and the rest is parsed,
				// and a rest that is not an integer leaves the stored mode unchanged.
				if( res.length >= 7){
					String modeStr = res[6];
					if( modeStr.startsWith( "pmode=")){
						int mode = -1;
						try{
							mode = Integer.valueOf( modeStr.replace( "pmode=", ""));
							AppBookPrefs.saveMode(prefs, mode);
						}catch(Exception e){}
					}
				}
				if( listener != null)
					listener.onSuccess();
			}
		}
	}
    	
}
