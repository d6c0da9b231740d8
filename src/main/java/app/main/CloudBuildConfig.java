/*
 * Compile-time constants for a release, non-debug i18n build of the cloud module; javac inlines
 * them wherever they are referenced.
 */
package app.main;

public final class CloudBuildConfig {
  public static final boolean IS_DEBUG = false;
  public static final String MODULE_PACKAGE = "com.bytedance.ttgame.module.cloud";
  public static final String BUILD_TYPE = "release";
  public static final String REGION = "i18n";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "2.10.0-dev18";
}
