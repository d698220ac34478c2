/*
 * Callback that receives the current top banner data whenever the model delivers it.
 */
package homepage.topbanner;

import com.meltabex.homepage.model.topbanner.SKTopBannerData;

public interface TopBannerListener {
    void onBannerChanged(SKTopBannerData data);
}
