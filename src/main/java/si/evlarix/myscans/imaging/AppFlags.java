package si.evlarix.myscans.imaging;

public class AppFlags {

	/* The default value of the flags */
	private static boolean debugDefault = false;
	private static boolean releaseFlag = true;
	/* FLAG: debug mode, taken from the default value */
	public static final boolean debugFlag = debugDefault;
}
