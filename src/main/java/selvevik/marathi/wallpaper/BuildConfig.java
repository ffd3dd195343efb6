package selvevik.marathi.wallpaper;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "selvevik.marathi.wallpaper";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "20|10|2020";
  public static final int VERSION_CODE = 6;
}
