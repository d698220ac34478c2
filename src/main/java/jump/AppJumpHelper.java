package jump;

import android.content.Context;
import android.text.TextUtils;

import app.externalcall.BusinessExternalAppHandler;
import com.ucweb.common.util.network.URLUtil;

/**
 * Web pages asking to open another app: the jump is left to the business white/black lists
 * (BusinessExternalAppHandler), as the save-to dialog's web client does for its pages.
 */
public final class AppJumpHelper {

    private static final AppJumpHelper INSTANCE = new AppJumpHelper();

    private AppJumpHelper() {
    }

    public static AppJumpHelper getInstance() {
        return INSTANCE;
    }

    /**
     * @param url      the url the page navigates to
     * @param referrer the page's own url
     * @return whether the jump was handled (opened, or refused by the black list)
     */
    public boolean handleJump(Context context, String url, String referrer) {
        // Web urls load in the page; only app schemes are jumps.
        if (TextUtils.isEmpty(url) || URLUtil.isNetworkUrl(url)) {
            return false;
        }
        return BusinessExternalAppHandler.handleExternalJump(context, true, referrer, url);
    }
}
