/*
 * Holds one constant, read from the app's init params under "mixed_ad_business" when the interface
 * is first initialized.
 */
package ad.base;

import app.core.AppCore;

public interface BraraVelConfig {
    public static final String braraVelBusiness = AppCore.getInstance().getInitParams().get("mixed_ad_business");
}
