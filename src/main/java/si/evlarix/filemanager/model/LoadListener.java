/*
 * Callbacks a loading task reports through: start, integer progress, error, success and finish.
 */
package si.evlarix.filemanager.model;

public interface LoadListener {
    abstract void onStart();
    abstract void onProgress(int i);
    abstract void onError(Exception e);
    abstract void onSuccess();
    abstract void onFinish();
}
