/*
 * Volley POST request that uploads a PDF file with three text form fields as multipart/form-data
 * and reports a fixed "Uploaded" string to its listener. getBody copies the file into a memory
 * buffer and wraps it and each field in boundary lines. getBodyContentType names the same
 * boundary, so the two must agree. The server's reply body is not read: parseNetworkResponse
 * always succeeds with the same text, and deliverResponse passes it on through notifyListener.
 */
package si.evlarix.myscans.faxserver;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class MultipartRequest extends Request {

    /**
     * Receives the fixed text from parseNetworkResponse; Volley calls it on the main thread.
     */
    private final Response.Listener<String> listener;
    private final Map<String, String> headers;
    private final File file;
    String fileName, toNumber;
    String LINE_END = "\r\n";
    /**
     * The marker must not occur inside the file or the field values, because the body is split
     * into parts on it.
     */
    String BOUNDARY = "BOUNDARYBOUNDARY";
    String TWO_HYPHENS = "--";

    @Override
    protected void deliverResponse(Object response) {
        notifyListener((String)response);
    }

    public MultipartRequest(String url, File file, String fileName, String toNumber, HashMap<String, String> headers,
            Response.Listener<String> listener, Response.ErrorListener errorListener) {

        // The value 1 is Volley's Request.Method.POST.
        super(1, url, errorListener);
        this.headers = headers;
        this.listener = listener;
        this.file = file;
        this.fileName = fileName;
        this.toNumber = toNumber;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        if(null != headers) {
            return headers;
        }

        return super.getHeaders();
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + BOUNDARY;
    }

    @Override
    public byte[] getBody() {

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        try {
            // To upload pdf file
            dos.writeBytes(TWO_HYPHENS + BOUNDARY + LINE_END);
            dos.writeBytes("Content-Disposition: form-data; name=\"pdf\"; filename="
                    + fileName + LINE_END);
            dos.writeBytes("Content-Type: application/pdf" + LINE_END);
            dos.writeBytes(LINE_END);

            FileInputStream fileInputStream = new FileInputStream(this.file);
            // For a local file, available() gives the remaining length, and each chunk is at most
            // 1 MiB. For example, a 2.5 MiB file is read in chunks of 1, 1 and 0.5 MiB. A final
            // read of length zero then returns 0 and ends the loop.
            int bytesAvailable = fileInputStream.available();

            int maxBufferSize = 1024 * 1024;
            int bufferSize = Math.min(bytesAvailable, maxBufferSize);
            byte[] buffer = new byte[bufferSize];

            int bytesRead = fileInputStream.read(buffer, 0, bufferSize);
            while (bytesRead > 0) {
                dos.write(buffer, 0, bufferSize);
                bytesAvailable = fileInputStream.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                bytesRead = fileInputStream.read(buffer, 0, bufferSize);
            }

            // This line end closes the file content before the next boundary line.
            dos.writeBytes(LINE_END);
            dos.writeBytes(TWO_HYPHENS + BOUNDARY + LINE_END);
            dos.writeBytes("Content-Disposition: form-data; name=\"to_number\"" + LINE_END);
            dos.writeBytes(LINE_END);
            dos.writeBytes(toNumber + LINE_END);

            dos.writeBytes(TWO_HYPHENS + BOUNDARY + LINE_END);
            dos.writeBytes("Content-Disposition: form-data; name=\"file_name\"" + LINE_END);
            dos.writeBytes(LINE_END);
            dos.writeBytes(fileName + LINE_END);

            dos.writeBytes(TWO_HYPHENS + BOUNDARY + LINE_END);
            dos.writeBytes("Content-Disposition: form-data; name=\"delete_file_on_send\"" + LINE_END);
            dos.writeBytes(LINE_END);
            // A constant 1 for delete_file_on_send is sent with every upload.
            dos.writeBytes("1" + LINE_END);

            // closing boundary after the last form field
            dos.writeBytes(TWO_HYPHENS + BOUNDARY + TWO_HYPHENS + LINE_END);

        } catch (IOException e) {
            e.printStackTrace();
            // getBody cannot throw IOException, so the error is rethrown unchecked.
            throw new RuntimeException(e);
        }

        return bos.toByteArray();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // Does not read the response body or headers; getCacheEntry() returns whatever entry
        // Volley has set on this request, if any.
        return Response.success("Uploaded",
                getCacheEntry());
    }

    protected void notifyListener(String response){
        listener.onResponse(response);
    }
}
