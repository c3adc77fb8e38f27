/*
 * Receives search progress and per-page match counts from TextSearchTask's background thread.
 */
package si.evlarix.myscans.ocr;

import java.util.ArrayList;

public interface TextSearchCallback {

    void onProgress();

    void onResults(
            ArrayList<Integer> matchesPerPage,
            int totalMatches,
            int firstOffset);
}
