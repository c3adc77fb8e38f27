/*
 * Object exposed to the print page's scripts; it holds its owning activity.
 */
package si.evlarix.myscans.printer;

final class PrintJsInterface {
    final PrintDialogActivity activity;

    PrintJsInterface(PrintDialogActivity activity) {
        this.activity = activity;
    }
}
