/*
 * Hands out login and share handlers per platform and remembers the requesting activity through a
 * weak reference that getActivity returns later. Login handlers registered in a static map take
 * precedence over the built-in ones. Share handlers are built on each call, or null for unlisted
 * platforms. Both getters overwrite the stored activity on every call.
 */
package login.share;

import android.app.Activity;

import account2.AccountBridge;
import app.login.thirdparty.QqLoginProvider;
import app.share6.ShareDispatcher;
import com.alrivik.feature.account.alipay.LoginAliPay;
import dingtalklogin.DingTalkLoginHandler;
import share.sms.SmsShareHandler;
import share2.DingTalkShareHandler;
import jaltalor.JaltaLorAdapter;
import wechatlogin.WeChatLoginHandler;
import weibologin.WeiboLoginHandler;

import com.ucweb.login.LoginPlatform;
import com.ucweb.share.inter.SharePlatform;
import com.ucweb.share.inter.Sharer;
import com.ucweb.share.provide.qq.zone.QQ;
import com.ucweb.share.provide.wechat.MiniProgramSharer;
import com.ucweb.share.provide.wechat.WeChat;
import com.ucweb.share.provide.weibo.WeiboShareProvider;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class LoginShareFactory {

    /**
     * Replaced on every getLoginHandler or getShareHandler call. The weak reference lets the
     * activity be collected, after which getActivity returns null.
     */
    private static WeakReference<Activity> activityRef;

    private static Map<LoginPlatform, AccountBridge> loginHandlers = new HashMap<>();

    public static void registerLoginHandler(LoginPlatform platform, AccountBridge handler) {
        // A second registration for the same platform replaces the first; a null handler makes
        // lookups fall back to the built-in cases.
        loginHandlers.put(platform, handler);
    }

    public static Activity getActivity() {
        // Throws only if no handler getter has run yet; after that, a collected activity yields
        // null rather than an exception.
        if (activityRef == null) throw new RuntimeException("context is null!");
        return activityRef.get();
    }

    public static AccountBridge getLoginHandler(Activity activity, LoginPlatform platform) {
        activityRef = null;
        activityRef = new WeakReference<>(activity);
        AccountBridge handler = loginHandlers.get(platform);
        if (handler != null) {
            return handler;
        } else {
            // A platform with no case here and no registered handler yields null, and a null
            // platform throws NullPointerException at the switch.
            switch (platform) {
                case QQ:
                    return new QqLoginProvider();
                case WEIXIN:
                    return new WeChatLoginHandler();
                case WEIBO:
                    return new WeiboLoginHandler(activity);
                case TAOBAO:
                    return new JaltaLorAdapter();
                case DINGTALK:
                    return new DingTalkLoginHandler();
                case ALIPAY:
                    return new LoginAliPay();
            }
        }
        return null;
    }

    public static Sharer getShareHandler(Activity activity, SharePlatform platform) {
        activityRef = null;
        activityRef = new WeakReference<>(activity);
        // Unlisted platforms return null, and a null platform throws NullPointerException at the
        // switch; both pairs of cases differ only in the constructor argument.
        switch (platform) {
            case QQ:
                return new QQ(QQ.QQType.QQ);
            case QZONE:
                return new QQ(QQ.QQType.QQZONE);
            case WECHAT_TIMELINE:
                return new WeChat(true);
            case WECHAT_FRIENDS:
                return new WeChat(false);
            case MINI_PROGRAM:
                return new MiniProgramSharer();
            case WEIBO:
                return new WeiboShareProvider();
            case SMS:
                return new SmsShareHandler();
            case DING_TALK:
                return new DingTalkShareHandler(platform);
            case SHARE_MORE:
                return new ShareDispatcher();
            default:
                break;
        }
        return null;
    }

}
