/*
 * Receives parsed home guide data whenever the repository delivers it.
 */
package homepage.guide;

import com.meltabex.homepage.view.guide.SKHomeGuideData;

public interface GuideDataCallback {
    void onDataLoaded(SKHomeGuideData data);
}
