/*
 * Keeps a grey-mode flag in a static string and exposes one shared manager through a holder class,
 * built on the first getInstance call. The constructor seeds the flag from preferences, subscribes
 * to CMS pushes, and posts a task that reads the current CMS value. Both later paths overwrite
 * memory and cache. isTelnoVanEnabled compares the flag to "1", while makeGrey works regardless of
 * the flag.
 */
package app.telnovan;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.text.TextUtils;
import android.widget.ImageView;

import app.prefs2.PrefsUtil;

import com.uc.sdk.cms.CMSService;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 置灰模式管理
 */
public class TelnoVanManager {

    public static final String KEY_GREY_MODE_ANDROID = "1CF6094ADED4214496E33E6D18548BD5";
    public static final String KEY_CMS_GREY_MODE_ANDROID = "cms_quark_grey_mode_enable";
    public static final String KEY_ANDROID_ENABLE = "1";
    private static String telnoVanFlag = "";

    TelnoVanManager(TelnoVanToken token) {
        AtomicBoolean result = new AtomicBoolean(false);
        boolean hasInit = result.getAndSet(true);
        if (hasInit) {
            return;
        }
        // 首次启动读取本地缓存数据
        if (TextUtils.isEmpty(telnoVanFlag)) {
            // The cached value defaults to "0", so grey mode stays off until a stored or fetched
            // "1" arrives.
            telnoVanFlag = PrefsUtil.getString(KEY_GREY_MODE_ANDROID, "0");
        }
        // Later CMS pushes overwrite both memory and cache. A blank value is stored as "", which
        // isTelnoVanEnabled treats as off.
        CMSService.getInstance().addParamConfigListener(KEY_CMS_GREY_MODE_ANDROID, (key, value, defValue) -> {
            if (TextUtils.isEmpty(value)) {
                value = "";
            }
            telnoVanFlag = value;
            PrefsUtil.putString(KEY_GREY_MODE_ANDROID, value);
        });
        // This runs later via ThreadManager, so the flag can still change after construction. The
        // CMS default "0" turns grey mode off when no config exists.
        ThreadManager.post(1, () -> {
            // 读取CMS配置并写入本地缓存
            String grey = CMSService.getInstance().getParamConfig(KEY_CMS_GREY_MODE_ANDROID, "0");
            telnoVanFlag = grey;
            PrefsUtil.putString(KEY_GREY_MODE_ANDROID, grey);
        });
    }

    public static TelnoVanManager getInstance() {
        return InstanceHolder.getInstance();
    }

    // 是否开启置灰模式
    public boolean isTelnoVanEnabled() {
        return KEY_ANDROID_ENABLE.equals(telnoVanFlag);
    }

    // 置灰
    public static ImageView makeGrey(ImageView view) {
        ColorMatrix cm = new ColorMatrix();
        // Saturation 0 makes every pixel grey while keeping its luminance. The view itself is
        // changed and then returned for chaining.
        cm.setSaturation(0);
        view.setColorFilter(new ColorMatrixColorFilter(cm));
        return view;
    }

    private static class InstanceHolder {
        private static final TelnoVanManager instance = new TelnoVanManager(null);

        static TelnoVanManager getInstance() {
            return instance;
        }
    }
}
