/*
 * Reports password save, update, apply, guide and cloud-switch events to StatAgent. Each event is
 * a constant StatEvent built once from page Page_password, an action name and an spm built by
 * SpmUtils. Show helpers call onShow, click helpers call onClick, and statSwitchCloudResult calls
 * onCustomEvent. Every helper builds a fresh map per call, and the url helpers read login state
 * from AccountManager at the moment of the call.
 */
package app.saveform;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.AccountManager;
import com.ucweb.common.util.network.URLUtil;

import java.util.HashMap;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

/**
 * Form data stat.
 */
public class SaveFormStats {

    /**
     * Action names and spm parts run in parallel, for example save_show with parts save and show;
     * switch_cloud_model_result is the exception, with parts switch and result.
     */
    private static final StatEvent saveShowEvent = StatEvent.create("Page_password", "save_show", SpmUtils.withPrefixAndTwoParts("password","save","show"), "password");
    private static final StatEvent saveYesEvent = StatEvent.create("Page_password", "save_yes", SpmUtils.withPrefixAndTwoParts("password","save","yes"), "password");
    private static final StatEvent saveNoEvent = StatEvent.create("Page_password", "save_no", SpmUtils.withPrefixAndTwoParts("password","save","no"), "password");
    private static final StatEvent updateShowEvent = StatEvent.create("Page_password", "update_show", SpmUtils.withPrefixAndTwoParts("password","update","show"), "password");
    private static final StatEvent updateYesEvent = StatEvent.create("Page_password", "update_yes", SpmUtils.withPrefixAndTwoParts("password","update","yes"), "password");
    private static final StatEvent applyShowEvent = StatEvent.create("Page_password", "apply_show", SpmUtils.withPrefixAndTwoParts("password","apply","show"), "password");
    private static final StatEvent applyUseEvent = StatEvent.create("Page_password", "apply_use", SpmUtils.withPrefixAndTwoParts("password","apply","use"), "password");
    private static final StatEvent applyManageEvent = StatEvent.create("Page_password", "apply_manage", SpmUtils.withPrefixAndTwoParts("password","apply","manage"), "password");
    private static final StatEvent guideShowEvent = StatEvent.create("Page_password", "guide_show", SpmUtils.withPrefixAndTwoParts("password","guide","show"), "password");
    private static final StatEvent guideEnterEvent = StatEvent.create("Page_password", "guide_enter", SpmUtils.withPrefixAndTwoParts("password","guide","enter"), "password");
    private static final StatEvent switchCloudResultEvent = StatEvent.create("Page_password", "switch_cloud_model_result", SpmUtils.withPrefixAndTwoParts("password","switch","result"), "password");

    /**
     * Each helper sends the same four fields: cloud_dalvetec and login as "1" or "0", the host parsed
     * from url, and the url itself.
     */
    public static void statApplyShow(boolean cloudSync, String url){
        HashMap<String, String> stat = new HashMap<>();
        stat.put("cloud_dalvetec", cloudSync ? "1" : "0");
        // The map carries both the full url and the host extracted from it, so either can be
        // grouped on.
        stat.put("host", URLUtil.getHost(url));
        stat.put("url", url);
        // Login is read at each call, so the same event reports 0 or 1 as the account state
        // changes.
        stat.put("login", AccountManager.getInstance().isLogin() ? "1" : "0");

        // A show event: apply_show is recorded through onShow rather than onClick.
        StatAgent.onShow(applyShowEvent, stat);
    }

    public static void statGuideShow(boolean cloudSync, String url){
        HashMap<String, String> stat = new HashMap<>();
        stat.put("cloud_dalvetec", cloudSync ? "1" : "0");
        stat.put("host", URLUtil.getHost(url));
        stat.put("url", url);
        stat.put("login", AccountManager.getInstance().isLogin() ? "1" : "0");

        // Sent through onShow with guideShowEvent, the impression counterpart of statGuideEnter.
        StatAgent.onShow(guideShowEvent, stat);
    }

    public static void statSaveShow(boolean cloudSync, String url){
        HashMap<String, String> stat = new HashMap<>();
        stat.put("cloud_dalvetec", cloudSync ? "1" : "0");
        stat.put("host", URLUtil.getHost(url));
        stat.put("url", url);
        stat.put("login", AccountManager.getInstance().isLogin() ? "1" : "0");

        // Sent through onShow with saveShowEvent; statSaveYes and statSaveNo record the clicks
        // that follow it.
        StatAgent.onShow(saveShowEvent, stat);
    }

    public static void statUpdateShow(boolean cloudSync, String url){
        HashMap<String, String> stat = new HashMap<>();
        stat.put("cloud_dalvetec", cloudSync ? "1" : "0");
        stat.put("host", URLUtil.getHost(url));
        stat.put("url", url);
        stat.put("login", AccountManager.getInstance().isLogin() ? "1" : "0");

        // Sent through onShow with updateShowEvent; statUpdateYes records the matching click.
        StatAgent.onShow(updateShowEvent, stat);
    }

    public static void statApplyManage(boolean cloudSync, String url){
        HashMap<String, String> stat = new HashMap<>();
        stat.put("cloud_dalvetec", cloudSync ? "1" : "0");
        stat.put("host", URLUtil.getHost(url));
        stat.put("url", url);
        stat.put("login", AccountManager.getInstance().isLogin() ? "1" : "0");

        // Click event apply_manage, sent through onClick with the same four fields as the show
        // events.
        StatAgent.onClick(applyManageEvent, stat);
    }

    public static void statApplyUse(boolean cloudSync, String url){
        HashMap<String, String> stat = new HashMap<>();
        stat.put("cloud_dalvetec", cloudSync ? "1" : "0");
        stat.put("host", URLUtil.getHost(url));
        stat.put("url", url);
        stat.put("login", AccountManager.getInstance().isLogin() ? "1" : "0");

        // Click event apply_use; with cloudSync false and a signed-in account, the map holds
        // cloud_dalvetec 0 and login 1.
        StatAgent.onClick(applyUseEvent, stat);
    }

    public static void statGuideEnter(boolean cloudSync, String url){
        HashMap<String, String> stat = new HashMap<>();
        stat.put("cloud_dalvetec", cloudSync ? "1" : "0");
        stat.put("host", URLUtil.getHost(url));
        stat.put("url", url);
        stat.put("login", AccountManager.getInstance().isLogin() ? "1" : "0");

        // Click event guide_enter, sent through onClick.
        StatAgent.onClick(guideEnterEvent, stat);
    }

    public static void statSaveNo(boolean cloudSync, String url){
        HashMap<String, String> stat = new HashMap<>();
        stat.put("cloud_dalvetec", cloudSync ? "1" : "0");
        stat.put("host", URLUtil.getHost(url));
        stat.put("url", url);
        stat.put("login", AccountManager.getInstance().isLogin() ? "1" : "0");

        // Click event save_no, the refusal paired with statSaveYes.
        StatAgent.onClick(saveNoEvent, stat);
    }

    public static void statSaveYes(boolean cloudSync, String url){
        HashMap<String, String> stat = new HashMap<>();
        stat.put("cloud_dalvetec", cloudSync ? "1" : "0");
        stat.put("host", URLUtil.getHost(url));
        stat.put("url", url);
        stat.put("login", AccountManager.getInstance().isLogin() ? "1" : "0");

        // Click event save_yes; with cloudSync true and a signed-out account, the map holds
        // cloud_dalvetec 1 and login 0.
        StatAgent.onClick(saveYesEvent, stat);
    }

    /**
     * Unlike the other helpers, this one carries no url, host or login fields.
     */
    public static void statSwitchCloudResult(boolean result, long duration, boolean isSwitchToCloud, int resultCode, String err){
        HashMap<String, String> stat = new HashMap<>();
        stat.put("result", result ? "1" : "0");
        // Numbers are stored as decimal text, so duration 1500 becomes "1500" and resultCode -1
        // becomes "-1"; err is stored as given, even when null.
        stat.put("duration", String.valueOf(duration));
        stat.put("isSwitchToCloud", isSwitchToCloud ? "1" : "0");
        stat.put("resultCode", String.valueOf(resultCode));
        stat.put("err", err);

        // 19999 is passed to onCustomEvent unchanged, along with the event and the map.
        StatAgent.onCustomEvent(19999, switchCloudResultEvent, stat);
    }

    public static void statUpdateYes(boolean cloudSync, String url){
        HashMap<String, String> stat = new HashMap<>();
        stat.put("cloud_dalvetec", cloudSync ? "1" : "0");
        stat.put("host", URLUtil.getHost(url));
        stat.put("url", url);
        stat.put("login", AccountManager.getInstance().isLogin() ? "1" : "0");

        // Click event update_yes, the acceptance paired with statUpdateShow.
        StatAgent.onClick(updateYesEvent, stat);
    }
}
