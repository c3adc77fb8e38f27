/*
 * Callbacks marking when a tool starts, ends or is cancelled.
 */
package si.evlarix.myscans.views;

public interface ToolLifecycleListener {

    public void onToolCancel();

    public void onToolStart();

    public void onToolEnd();
}
