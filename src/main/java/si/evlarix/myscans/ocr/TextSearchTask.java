/*
 * Counts matches for a query on every page of the AppLimits singleton. The query, stripped of
 * whitespace, is split into single-character terms that are given to each page's stamp, and the
 * stamp then supplies that page's match count. The listener is called from the background thread
 * and hears nothing when the search is cancelled or throws.
 */
package si.evlarix.myscans.ocr;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import si.evlarix.myscans.pages.AppLimits;

public class TextSearchTask extends AsyncTask<Void, Void, Boolean>
{
    private static final String TAG = TextSearchTask.class.getSimpleName();
    private String query;

    @Override
    protected void onPostExecute(Boolean result) {
        notifyDone(result);
    }

    TextSearchCallback listener = null;

    public TextSearchTask(String query, TextSearchCallback listener) {
        this.query = query;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... files) {
        try {
            List<String> searchTerms = new ArrayList<String>();
            ArrayList<Integer> matchesPerPage = new ArrayList<Integer>();
            // Whitespace is removed first, e.g. "a b c" becomes "abc" and yields the terms a, b
            // and c.
            query = query.replaceAll("\\s+","");

            char[] chars = query.toCharArray();
            for (int i = 0; i < chars.length; i++)  {
                searchTerms.add(String.valueOf(chars[i]));
                if(isCancelled())
                    break;
            }
            if(!isCancelled()) {
                int matches = 0;
                int progressCounter = 0;
                for (int i = 0; i < AppLimits.getInstance().pages.size(); i++) {
                    progressCounter++;
                    // Each page must already have a stamp; a null one throws into the catch below.
                    AppLimits.getInstance().pages.get(i).stamp.setSearchTerms(searchTerms);
                    // Every page's offset is reset to -1 before counting, so afterwards only page
                    // 0 can hold the starting offset.
                    AppLimits.getInstance().pages.get(i).stamp.setMatchOffset(-1);
                    int pageMatches = AppLimits.getInstance().pages.get(i).stamp.getMatchCount();
                    matchesPerPage.add(i, pageMatches);
                    matches = matches + pageMatches;
                    // Progress fires once per ten pages; 25 pages give two calls, after pages 10
                    // and 20.
                    if (progressCounter == 10) {
                        //notify progress change
                        listener.onProgress();
                        progressCounter = 0;
                    }
                    if (isCancelled())
                        break;
                }

                if(!isCancelled()) {
                    //first match in document
                    int offset = matches != 0 ? 0 : -1;
                    // Page 0 gets offset 0 when there is at least one match anywhere, otherwise
                    // -1.
                    AppLimits.getInstance().pages.get(0).stamp.setMatchOffset(offset);

                    listener.onResults(matchesPerPage, matches, offset);
                }
            }
        }
        catch(Exception ex)
        {
            Log.e(TAG, "Text search error: " + ex.getMessage());
        }
        // Returns true even after a caught exception, and notifyDone passes the value to no
        // listener.
        return true;
    };

    protected void notifyDone(Boolean result) {
        super.onPostExecute(result);
    }

}
