package si.evlarix.filemanager.views;

/**
 * Marker interface with no methods; types that carry it are identified with instanceof.
 */
public interface EmptyMarker {
    //Marker interface
}
