package loginconfig;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.personal.login.model.LoginConfigCmsData;

import java.util.List;

/**
 * Login dialog guide configs from CMS (title, sub-title, guide animation, third-party row,
 * agreements), one item per login scene. A dialog asks for the item of its login entry; an item
 * with no scene is the fallback for every entry. Null when CMS holds none.
 */
public class LoginLottieManager {

    /** CMS resource code of the config list (name chosen here: the callers show none). */
    static final String CMS_KEY = "cms_login_config";

    private static volatile LoginLottieManager instance;

    public static LoginLottieManager getInstance() {
        if (instance == null) {
            synchronized (LoginLottieManager.class) {
                if (instance == null) {
                    instance = new LoginLottieManager();
                }
            }
        }
        return instance;
    }

    public LoginConfigCmsData getLoginConfig(AccountDefine define) {
        CMSMultiData<LoginConfigCmsData> data = CMSService.getInstance().getMultiDataConfig(CMS_KEY, LoginConfigCmsData.class);
        List<LoginConfigCmsData> items = data == null ? null : data.getBizDataList();
        if (items == null || items.isEmpty()) {
            return null;
        }
        String scene = define == null || define.getLoginEntry() == null ? null : define.getLoginEntry().name;
        LoginConfigCmsData fallback = null;
        for (LoginConfigCmsData item : items) {
            if (item == null) {
                continue;
            }
            if (!TextUtils.isEmpty(scene) && TextUtils.equals(scene, item.loginScene)) {
                return item;
            }
            if (fallback == null && TextUtils.isEmpty(item.loginScene)) {
                fallback = item;
            }
        }
        return fallback;
    }

    /** Same as getLoginConfig. */
    public LoginConfigCmsData getConfig(AccountDefine define) {
        return getLoginConfig(define);
    }

    /** Start-up warm-up (InitLoginLottieHandleTask posts it): reads the config list once so a dialog finds it ready. */
    public void preload() {
        CMSService.getInstance().getMultiDataConfig(CMS_KEY, LoginConfigCmsData.class);
    }
}
