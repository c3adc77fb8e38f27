package si.evlarix.myscans.imaging;

/**
 * Options of a ScanProcessor filter; the filters take none yet, and their callers pass null.
 */
public class FilterOptions {
}
