/*
 * Fixed strings passed at startup as the file extension and the root folder name.
 */
package si.evlarix.myscanscommon;

public final class AppConstants {

    public static final String PDF_EXTENSION = ".pdf";
    public static final String ROOT_DIR = "MyScansData";
}
