/*
 * Holds the worker's shared state: edge results, crop result path and rotation, queued scanned
 * pages, and the listeners bound through ServiceBinder. Background tasks write their results into
 * these package-private fields. When no listener is attached they call saveState, and restoreState
 * reloads edges, path and rotation on creation and on each start command. Delivering any result
 * calls clearState, which wipes every field and the stored preferences, so it resets the other
 * kinds of result as well.
 */
package si.evlarix.myscans.services;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import java.util.ArrayList;

import si.evlarix.myscans.pages.ScanPage;

/*
    Runs edge detection, image cropping and page scanning in the background.
 */
public class MyScansWorkerService extends Service {
    EdgeListener listener;
    OcrListener ocrListener;
    ScanListener scanListener;
    /**
     * True while a task runs; listeners attached meanwhile get onProcessing instead of a result.
     */
    boolean working;
    float[] edges;
    String sourcePath;
    String resultPath;
    int rotation;
    OcrRequest ocrRequest;
    private String[] pendingPaths;
    /**
     * Scanned pages waiting for a scan listener; restoreState does not reload them, so they exist
     * only in memory.
     */
    ArrayList<ScanPage> pages;

    private ServiceBinder binder;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
    private static String save_working;
    private static String save_edges;
    private static String save_resultPath;
    private static String save_rotation;

    static {
        save_working = "worker_IsWorking";
        save_edges = "edgDet_ResultEdges";
        save_resultPath = "persCorr_NewImagePath";
        save_rotation = "persCorr_Rotation";
    }

    public MyScansWorkerService() {
        binder = new ServiceBinder(this);
        working = false;
        resultPath = null;
        rotation = 0;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        restoreState();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        restoreState();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    final void saveState() {
        SharedPreferences preferences = ScanServiceManager.getPreferences(this);
        saveFloats(preferences, save_edges, edges);
        SharedPreferences.Editor editor = ScanServiceManager.getPreferencesEditor(this);
        editor.putString(save_resultPath, resultPath);
        editor.putInt(save_rotation, rotation);
        // working and pages are not written, so after a restart working starts false and only
        // edges, path and rotation come back.
        editor.commit();
    }

    private void restoreState() {
        SharedPreferences preferences = ScanServiceManager.getPreferences(getApplicationContext());
        edges = loadFloats(preferences, save_edges, 8);
        resultPath = preferences.getString(save_resultPath, null);
        rotation = preferences.getInt(save_rotation, 0);
    }

    final void clearState() {
        ScanServiceManager.clearPreferences(this);
        working = false;
        edges = null;
        sourcePath = null;
        resultPath = null;
        rotation = 0;
        ocrRequest = null;
        pendingPaths = null;
        pages = null;
    }

    private float[] loadFloats(
            SharedPreferences prefs,
            String key,
            int max) {

        float[] result = null;
        // Only the last index decides; with max 8 the key edgDet_ResultEdges7 must exist, and then
        // all eight values are read, with any missing one read as 0.
        if (prefs.contains(key + (max - 1))) {
            result = new float[max];
            for (int i = 0; i < result.length; i++)
                result[i] = prefs.getFloat(key + i, 0f);
        }

        return result;
    }

    private void saveFloats(
            SharedPreferences prefs,
            String key,
            float[] data) {

        // Old values are removed first, so a shorter array leaves no stale tail; a null array only
        // clears the key.
        removeFloats(prefs, key);
        if (data != null) {
            SharedPreferences.Editor editor = prefs.edit();
            for (int i = 0; i < data.length; i++)
                editor.putFloat(key + i, data[i]);
            editor.commit();
        }
    }

    private void removeFloats(SharedPreferences prefs, String key) {
        SharedPreferences.Editor editor = prefs.edit();
        // Removes consecutive indexed keys from 0 up to the first gap, at most 1000 of them.
        for (int i = 0; i < 1000; i++) {
            if (prefs.contains(key + i))
                editor.remove(key + i);
            else
                break;
        }
        editor.commit();
    }
}
