package uni.bce1;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "uni.bce1";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 15;
  public static final String VERSION_NAME = "1.1.6";
  public static final String UTSVersion = "46333046303143";
  public static final String OAK = "YOUR_OAK";
}
