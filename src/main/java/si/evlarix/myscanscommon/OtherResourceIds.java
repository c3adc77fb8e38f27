/*
 * Four int constants written in hex, consecutive from 0x7f050000; as compile-time constants,
 * callers inline them.
 */
package si.evlarix.myscanscommon;

public final class OtherResourceIds {
    public static final int global_tracker_msfree = 0x7f050000;
    public static final int global_tracker_mspro = 0x7f050001;
    public static final int scan_widget_info = 0x7f050002;
    public static final int searchable = 0x7f050003;
}
