/*
 * Callback pair that ServerApi uses for Gson-parsed replies, delivering either a result or a
 * VolleyError.
 */
package si.evlarix.myscans.faxserver;

import com.android.volley.VolleyError;

public interface ResponseListener<T> {
    void onResponse(T response);
    void onErrorResponse(VolleyError error);
}
