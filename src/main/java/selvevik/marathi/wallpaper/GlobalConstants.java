/*
 * Holds app-wide constants, among them the database file name FirstScreen hands to TestAdapter and
 * fixed category counts.
 */
package selvevik.marathi.wallpaper;

public class GlobalConstants {

	public final static String DB1 = "mWallpaper0817.sqlite";

	public static final String app_name = "Marathi Wallpaper";

	public final static int TOTAL_MAIN_CAT = 17;
	public final static int CATS_AVAILABLE = 16;
    public final static int CATS_COUNT_FOR_UPDATE = 16;
    public static final int BLANK_PAGE_CAT = 16;


}
