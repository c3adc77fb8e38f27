package si.evlarix.res;

/**
 * Ids here share the package byte 0x7f and type byte 0x06, differing only in entry index, and must
 * match the packaged resource table.
 */
public final class ScanStabilizeIds {
    // aapt resource value: 0x7F060000
    public static final int scan_stabilize1 = 0x7f060000;

    // aapt resource value: 0x7F060001
    public static final int scan_stabilize2 = 0x7f060001;

    // aapt resource value: 0x7F060002
    public static final int scan_stabilize3 = 0x7f060002;

    // aapt resource value: 0x7F060003
    public static final int scan_stabilize4 = 0x7f060003;

    // aapt resource value: 0x7F060004
    public static final int scan_stabilize_finish = 0x7f060004;
}
