/*
 * Volley request that sends a string body and turns the response bytes into an object of a given
 * class with Gson, reading dates through DateDeserializer. The constructor keeps the caller's
 * header map and adds JSON Accept and Content-type entries to it; getHeaders hands that same map
 * to Volley when the request is sent. parseNetworkResponse runs on Volley's network thread,
 * decodes the body with the charset from the response headers and builds the cache entry from
 * those same headers.
 */
package si.evlarix.myscans.faxserver;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Map;

public class GsonRequest<T> extends JsonRequest<T> {

    /**
     * Each request builds its own Gson with the Date adapter, so every Date field in the target
     * class is read through DATE_FORMATS.
     */
    private final Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new DateDeserializer()).create();
    private final Class<T> clazz;
    private final Map<String, String> headers;
    private static String TAG = GsonRequest.class.getSimpleName();

    /**
     * Tried in order by DateDeserializer, each followed by a zone. DateDeserializer cuts a fraction
     * to three digits first, so the variants of four to ten digits only name the accepted forms.
     */
    static final String[] DATE_FORMATS = new String[]{
            "yyyy-MM-dd'T'HH:mm:ss.SSSz",
            "yyyy-MM-dd'T'HH:mm:ssz",
            "yyyy-MM-dd'T'HH:mm:ss.Sz",
            "yyyy-MM-dd'T'HH:mm:ss.SSz",
            "yyyy-MM-dd'T'HH:mm:ss.SSSSz",
            "yyyy-MM-dd'T'HH:mm:ss.SSSSSz",
            "yyyy-MM-dd'T'HH:mm:ss.SSSSSSz",
            "yyyy-MM-dd'T'HH:mm:ss.SSSSSSSz",
            "yyyy-MM-dd'T'HH:mm:ss.SSSSSSSSz",
            "yyyy-MM-dd'T'HH:mm:ss.SSSSSSSSSz",
            "yyyy-MM-dd'T'HH:mm:ss.SSSSSSSSSSz"
    };

    public GsonRequest(int method, String url, String body, Class<T> clazz, Map<String, String> headers,
            final Response.Listener<T> responseListener, Response.ErrorListener errorListener) {

        super(method, url, body, responseListener, errorListener);
        this.clazz = clazz;
        this.headers = headers;
        // These writes go into the caller's map, not a copy, so the map must be mutable; ServerApi
        // passes a fresh HashMap for each request.
        this.headers.put("Accept", "application/json");
        this.headers.put("Content-type", "application/json");
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        if(null != headers) {
            return headers;
        }

        return super.getHeaders();
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> result;

        try {
            // parseCharset takes the charset from the Content-Type header and falls back to
            // Volley's default when none is given.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            result = Response.success(
                    gson.fromJson(jsonString, clazz),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Both failures become a ParseError, which Volley delivers to the error listener
            // instead of the response listener.
            result = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            result = Response.error(new ParseError(e));
        }

        return result;
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }
}
