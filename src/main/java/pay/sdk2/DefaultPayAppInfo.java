/*
 * Supplies fixed app information: a constant version and name, and isEnabled always returns true.
 */
package pay.sdk2;

import payconfig.PayAppInfo;

public class DefaultPayAppInfo implements PayAppInfo {
    @Override
    public String getVersion() {
        return "1.0.0";
    }

    @Override
    public String getName() {
        return "paysdk";
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
