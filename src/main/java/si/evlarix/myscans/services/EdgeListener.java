/*
 * Receives edge-detection progress and the resulting float array from the worker service.
 */
package si.evlarix.myscans.services;

public interface EdgeListener {
    void onProcessing();

    void onEdgesDetected(float[] result);
}
