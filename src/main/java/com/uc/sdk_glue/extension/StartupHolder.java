/*
 * Holds one shared StartupController, created when this class is first initialized.
 */
package com.uc.sdk_glue.extension;

public abstract class StartupHolder {

    public static final StartupController controller = new StartupController();
}
