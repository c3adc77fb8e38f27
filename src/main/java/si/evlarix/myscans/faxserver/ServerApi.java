/*
 * Single client for the fax server: getInstance creates one object on the first call and keeps the
 * Context given then. One Volley RequestQueue is built on the first request and reused after that.
 * Each public call builds a URL from serverUrl and goes through addRequest, which parses JSON
 * replies with GsonRequest, or, for sendFax, through addMultipartRequest. Both helpers copy any
 * extra headers, add Basic authorization from the saved name and code plus an ID header, and set a
 * 60 s timeout with one retry.
 */
package si.evlarix.myscans.faxserver;

import android.content.Context;
import android.util.Base64;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import si.evlarix.myscans.fax.PrefsStore;
import si.evlarix.myscans.faxserver.serveranswers.ServerAnswers;
import si.evlarix.myscans.faxserver.serveranswers.ServerAnswersBuyBalance;
import si.evlarix.myscans.faxserver.serveranswers.ServerAnswersHistory;

public class ServerApi {

    private static ServerApi instance;
    /**
     * Set only when the first instance is made; later getInstance calls do not change it.
     */
    private static Context appContext;
    private static final String TAG = ServerApi.class.getSimpleName();

    public static String authToken = "TOKEN";

    /** The fax server's address: this machine (README: the fax server stand-in). */
    public static String serverUrl = "http://localhost:8080/api";

    private RequestQueue requestQueue;

    private ServerApi(Context context) {
        setAppContext(context);
    }

    private void setAppContext(Context context) {
        appContext = context;
    }

    /**
     * Synchronized so that two threads calling at once cannot create two instances.
     */
    public static synchronized ServerApi getInstance(Context context) {
        if (null == instance) {
            instance = new ServerApi(context);
        }
        return instance;
    }

    /**
     * Uses the context of the first request for the cache directory, and the queue starts its
     * dispatcher threads as soon as it is built.
     */
    private RequestQueue getRequestQueue(Context context) {
        if (this.requestQueue == null) {
            // Built as Volley.newRequestQueue builds it on Android 2.3 and later; the factory also
            // names Android's legacy Apache HTTP client, which a JVM host lacks.
            this.requestQueue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")), new BasicNetwork(new HurlStack()));
            this.requestQueue.start();
        }

        return this.requestQueue;
    }

    private void addMultipartRequest(final Context context, HashMap<String, String> additionalHeaders, String url,
                                     File file, final String fileName, final String toNumber, Response.Listener<String> response, Response.ErrorListener error) {

        HashMap<String, String> headers;
        // A null map means no extra headers; copying keeps the caller's map unchanged when
        // Authorization and ID are added.
        if (null == additionalHeaders) {
            headers = new HashMap<>();
        } else {
            headers = new HashMap<>(additionalHeaders);
        }

        // The credentials are name:code in Base64; for example, name ab and code 12 give ab:12,
        // sent as Basic YWI6MTI=. NO_WRAP keeps the value on one line with no trailing newline.
        String combined = String.format("%s:%s", PrefsStore.getSavedName(context), PrefsStore.getSavedCode(context));
        String base64encoded = Base64.encodeToString(combined.getBytes(), Base64.NO_WRAP);
        headers.put("Authorization", "Basic " + base64encoded);

        headers.put("ID", "APP_ID_PLACEHOLDER");

        MultipartRequest req = new MultipartRequest(url, file, fileName, toNumber, headers, response, error);
        // DefaultRetryPolicy(60000, 1, 1) means a 60 s timeout, one retry and a backoff multiplier
        // of 1. Volley adds timeout × multiplier to the timeout for each retry, so the retry waits
        // 120 s.
        req.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1));
        getRequestQueue(context).add(req);
    }

    private <T> void addRequest(final Context context, String url, int method, String body, Class<T> clazz,
                                HashMap<String, String> additionalHeaders, final ResponseListener<T> listener) {

        HashMap<String, String> headers;
        if (null == additionalHeaders) {
            headers = new HashMap<>();
        } else {
            headers = new HashMap<>(additionalHeaders);
        }

        String combined = String.format("%s:%s", PrefsStore.getSavedName(context), PrefsStore.getSavedCode(context));
        String base64encoded = Base64.encodeToString(combined.getBytes(), Base64.NO_WRAP);
        headers.put("Authorization", "Basic " + base64encoded);

        headers.put("ID", "APP_ID_PLACEHOLDER");

        // Adapts the single ResponseListener to Volley's two separate listener types.
        GsonRequest<T> req = new GsonRequest<>(method, url, body, clazz, headers, new Response.Listener<T>() {
            @Override
            public void onResponse(T response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onErrorResponse(error);
            }
        });
        // Same timeout and retry as multipart uploads: 60 s at first, then 120 s for the one
        // retry.
        req.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1));
        getRequestQueue(context).add(req);
    }

    public void getBalance(final Context context, String lang, final ResponseListener<ServerAnswers> listener) {

        String URL = serverUrl;

        String url = URL + "/balance";
        // A null lang falls back to en; any other value is appended unchanged.
        if (lang == null) {
            url = url + "?lang=en";
        } else {
            url = url + "?lang=" + lang;
        }
        addRequest(context, url, Request.Method.GET, null, ServerAnswers.class, null, listener);
    }

    public void getHistory(final Context context, final ResponseListener<ServerAnswersHistory[]> listener) {
        String URL = serverUrl;

        String url = URL + "/history";
        // The array class lets Gson read a top-level JSON array of history entries.
        addRequest(context, url, Request.Method.GET, null, ServerAnswersHistory[].class, null, listener);
    }

    public void buyBalance(final Context context, String packageName, String productId, String purchaseToken, final ResponseListener<ServerAnswersBuyBalance> listener) {
        String URL = serverUrl;

        String url = URL + "/balance";


        // Sent as a JSON string body; a JSONException is only printed, and the request still goes
        // out with the fields put so far.
        JSONObject object = new JSONObject();
        try {
            object.put("packageName", packageName);
            object.put("productId", productId);
            object.put("purchaseToken", purchaseToken);
        } catch (JSONException e) {
            e.printStackTrace();

        }

        addRequest(context, url, Request.Method.POST, object.toString(), ServerAnswersBuyBalance.class, null, listener);
    }

    public void sendFax(final Context context, File file, String toNumber, String fileName,
                        Response.Listener<String> response, Response.ErrorListener error) {

        String URL = serverUrl;

        String url = URL + "/fax";

        // No extra headers are added, and the caller's listeners receive Volley's callbacks
        // directly.
        addMultipartRequest(context, null, url, file, fileName, toNumber, response, error);
    }
}
