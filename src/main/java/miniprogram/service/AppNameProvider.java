/*
 * Supplies the fixed display name returned by getAppName.
 */
package miniprogram.service;

import services.DefaultStrings;

public class AppNameProvider implements DefaultStrings {

    @Override
    public String getAppName() {
        return "Nova小程序";
    }
}
