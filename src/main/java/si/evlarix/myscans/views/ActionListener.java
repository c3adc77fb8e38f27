/*
 * Callback pair through which a host receives a confirm or cancel choice.
 */
package si.evlarix.myscans.views;

public interface ActionListener {
    void onConfirm();

    void onCancel();
}
