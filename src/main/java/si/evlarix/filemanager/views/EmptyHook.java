package si.evlarix.filemanager.views;

/**
 * Marker interface with no methods.
 */
public interface EmptyHook {
    //Marker interface
}
