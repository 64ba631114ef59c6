package com.home.mega.launcher;

/**
 * Defines the launcher's permission names as strings.
 */
public final class Manifest {


  /**
   * Names use the launcher package as a prefix. Renaming one breaks every manifest entry or app
   * that refers to the old string.
   */
  public static final class permission {

    /** Allows an application to install a shortcut in Launcher. */
    public static final String INSTALL_SHORTCUT = "com.home.mega.launcher.permission.INSTALL_SHORTCUT";

    /** Allows an application to uninstall a shortcut in Launcher. */
    public static final String UNINSTALL_SHORTCUT = "com.home.mega.launcher.permission.UNINSTALL_SHORTCUT";

    /**
     * Allows an application to read the settings of the Launcher.
     */
    public static final String READ_SETTINGS = "com.home.mega.launcher.permission.READ_SETTINGS";

    /**
     * Allows an application to change the settings of the Launcher.
     */
    public static final String WRITE_SETTINGS = "com.home.mega.launcher.permission.WRITE_SETTINGS";
  }


}
