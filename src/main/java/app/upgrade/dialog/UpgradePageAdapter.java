/*
 * Adapts an UpgradeIntroduction.Page to the UpgradePageView interface by forwarding each getter to
 * the wrapped page. Most values pass through unchanged. The two deep-color flags are stored on the
 * page as strings and are turned into booleans here. The deeplink getters are extra public methods
 * beside the overridden set, for callers that hold this adapter type directly.
 */
package app.upgrade.dialog;

import android.text.TextUtils;

import com.alrivik.feature.upgrade.data.UpgradeIntroduction;
import com.alrivik.feature.upgrade.dialog.view.UpgradePageView;

public class UpgradePageAdapter implements UpgradePageView {

    /**
     * Set once by the constructor. A null page makes every getter throw NullPointerException on
     * first use.
     */
    private UpgradeIntroduction.Page page;

    public UpgradePageAdapter(UpgradeIntroduction.Page page) {
        this.page = page;
    }

    @Override
    public boolean isLeftButtonDeepColor() {
        // Only the exact string "1" counts as deep: null, "0", "true" or any other value give
        // false.
        return TextUtils.equals("1", page.getLeftButtonDeepColor());
    }

    @Override
    public String getLeftButton() {
        return page.getLeftButton();
    }

    @Override
    public String getLottie() {
        return page.getLottie();
    }

    @Override
    public String getLottieNight() {
        return page.getLottieNight();
    }

    @Override
    public String getUpdateButton() {
        return page.getUpdateButton();
    }

    @Override
    public String getContentLottie() {
        return page.getContentLottie();
    }

    @Override
    public String getLine2() {
        return page.getLine2();
    }

    @Override
    public String getLine1() {
        return page.getLine1();
    }

    @Override
    public int getLottieType() {
        return page.getLottieType();
    }

    @Override
    public String getContentLottieNight() {
        return page.getContentLottieNight();
    }

    @Override
    public boolean isUpdateButtonDeepColor() {
        // Same rule as the left button: true only when the page value is exactly "1".
        return TextUtils.equals("1", page.getUpdateButtonDeepColor());
    }

    @Override
    public String getContentImg() {
        return page.getContentImg();
    }

    public String getLeftButtonDeeplink() {
        return page.getLeftButtonDeeplink();
    }

    public String getUpdateButtonDeeplink() {
        return page.getUpdateButtonDeeplink();
    }
}
