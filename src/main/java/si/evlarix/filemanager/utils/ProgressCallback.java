/*
 * Progress sink for ZipCompressor: item total, items done, and a percentage for the current file.
 */
package si.evlarix.filemanager.utils;

public interface ProgressCallback {
    public void onProgress(int total, int count, float progress);
}
