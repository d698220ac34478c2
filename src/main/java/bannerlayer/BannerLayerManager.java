package bannerlayer;

import android.view.View;
import android.widget.FrameLayout;

import com.alrivik.feature.webwindow.view.BasePopupBanner;

/**
 * Hides the popup banners laid on a window's layer container (BANNER_VISIBILITY with arg1 0),
 * without dismissing them.
 */
public class BannerLayerManager {
    private static final BannerLayerManager INSTANCE = new BannerLayerManager();

    private BannerLayerManager() {
    }

    public static BannerLayerManager getInstance() {
        return INSTANCE;
    }

    public void hide(FrameLayout layerContainer) {
        if (layerContainer == null) {
            return;
        }
        for (int i = layerContainer.getChildCount() - 1; i >= 0; i--) {
            View child = layerContainer.getChildAt(i);
            if (child instanceof BasePopupBanner && child.getVisibility() == View.VISIBLE) {
                child.setVisibility(View.GONE);
            }
        }
    }
}
