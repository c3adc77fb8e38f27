package si.evlarix.filemanager.utils;

/**
 * Progress of a copy: done items so far and the fraction of the current one.
 */
public interface ProgressListener {
    /**
     * done counts finished items, and fraction is that of the item in progress.
     */
    void onProgress(int done, float fraction);
}
