/*
 * Static checks run before opening pages, downloads and app launches, and each one reports a stat
 * event with its outcome. checkUrl looks up a CMS warning for the URL and, when the match has a
 * warnUrl, opens that warning page. checkDownload and checkLaunch use ActionThrottle to tell
 * whether the action came after a long enough pause since the last recorded one. They use an
 * allow-list check in that case and a block-list check otherwise. True means intercepted or
 * unsafe.
 */
package app.security.check;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadTaskModel;
import com.alrivik.feature.security.cms.SecurityWarnCmsData;
import com.alrivik.feature.security.cms.SecurityWarnCmsModel;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.network.URLUtil;

import java.util.HashMap;

import codec.UrlCodec;
import message.EventDispatcher;
import message.MessageIds;
import securitycheck.AutoSchemeDlgWhiteList;
import securitycheck.DownloadDlgBlackList;
import securitycheck.DownloadDlgWhiteList;
import securitycheck.SchemeDlgBlackList;
import urlutil.UrlUtils;

/**
 * 安全检测
 *
 */
public class SecurityChecker {


    /**
     * 返回true表示已经拦截
     */
    public static boolean checkUrl(String url) {
        // Only a match with a non-empty warnUrl intercepts; otherwise the check is still reported,
        // with an empty warn URL and unsafe false.
        SecurityWarnCmsData securityWarnCmsData = SecurityWarnCmsModel.getInstance().findWarnData(url);
        if (securityWarnCmsData != null && !TextUtils.isEmpty(securityWarnCmsData.warnUrl)) {

            WebWindowParams webWindowParams = new WebWindowParams();
            webWindowParams.sourceType = WebWindowParams.SOURCE_DEFAULT_Z;
            webWindowParams.channel = securityWarnCmsData.warnUrl;
            // Sends the warnUrl as the new web window's channel through the event dispatcher; the
            // checked URL itself is not opened here.
            EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, webWindowParams);

            WebSecurityStats.reportWebCheck(url, securityWarnCmsData.warnUrl,true);

            HashMap<String, String> args = new HashMap<>();
            args.put("ev_ct", "webview");
            // A null source URL becomes an empty string instead of being passed to the encoder.
            args.put("sourceurl", url != null ? UrlCodec.encode(url) : "");
            args.put("sourcehost", URLUtil.getHost(url));
            args.put("targeturl", UrlCodec.encode(securityWarnCmsData.warnUrl));
            args.put("targethost", URLUtil.getHost(securityWarnCmsData.warnUrl));
            StatAgent.onEvent("Page_external_web", 19999, "url_jump", null, null, null, args);
            return true;
        }
        WebSecurityStats.reportWebCheck(url, "",false);
        return false;
    }

    public static boolean checkDownload(DownloadTaskModel downloadTaskModel) {
        // A null model counts as safe and sends no stat event.
        if (downloadTaskModel == null) {
            return false;
        }
        boolean intervalPassed = ActionThrottle.getInstance().isIntervalPassed(downloadTaskModel.pageUrl);
        boolean needCheckResult;

        // When the pause has passed and the whitelist is on, anything not whitelisted is unsafe;
        // otherwise only blacklist matches are unsafe. Example: a page on neither list is unsafe
        // in the first case and safe in the second.
        if (intervalPassed && DownloadDlgWhiteList.getInstance().isEnabled()) {
            // 自动触发且白名单开关已开启，需要通过下载白名单校验
            needCheckResult = !DownloadDlgWhiteList.getInstance().isMatched(downloadTaskModel.pageUrl, downloadTaskModel.downloadUrl);
        }else {
            // 否则通过下载黑名单校验
            needCheckResult = DownloadDlgBlackList.getInstance().isMatched(downloadTaskModel.pageUrl, downloadTaskModel.downloadUrl);
        }
        String backUrl = downloadTaskModel.backUrl;
        String pageUrl = downloadTaskModel.pageUrl;
        String downloadUrl = downloadTaskModel.downloadUrl;
        // -1 when no action has been recorded. This only reads the throttle state; it records no
        // new action.
        long duration = ActionThrottle.getInstance().getElapsed();
        HashMap<String, String> args = new HashMap<>();
        args.put("auto", intervalPassed ? "1" : "0");
        // Null URLs are encoded as empty strings, while the host helpers receive the raw value.
        args.put("back_url", UrlCodec.encode(backUrl == null ? "" : backUrl));
        args.put("back_host", UrlUtils.getHost(backUrl));
        args.put("page_url", UrlCodec.encode(pageUrl == null ? "" : pageUrl));
        args.put("page_host", UrlUtils.getHost(pageUrl));
        args.put("down_url", UrlCodec.encode(downloadUrl == null ? "" : downloadUrl));
        args.put("down_host", UrlUtils.getHost(downloadUrl));
        args.put("unsafe", needCheckResult ? "1" : "0");
        args.put("duration", String.valueOf(duration));
        StatAgent.onEvent(null, 19999, "security_check_download", null, null, null, args);
        return needCheckResult;
    }

    public static boolean checkLaunch(String backUrl, String pageUrl, String app, String scheme) {
        boolean intervalPassed = ActionThrottle.getInstance().isIntervalPassed(pageUrl);
        boolean needCheckResult;
        // The auto-launch detection switch defaults to "1", so without a CMS value the whitelist
        // branch runs whenever the interval has passed.
        if (intervalPassed && "1".equals(CMSService.getInstance().getParamConfig("enable_auto_launch_detect","1"))){
            needCheckResult = !AutoSchemeDlgWhiteList.getInstance().isMatched(pageUrl, app);
        }else{
            needCheckResult = SchemeDlgBlackList.getInstance().isMatched(pageUrl, app);
        }
        long duration = ActionThrottle.getInstance().getElapsed();
        HashMap<String, String> args = new HashMap<>();
        args.put("auto", intervalPassed ? "1" : "0");
        args.put("back_url", UrlCodec.encode(backUrl == null ? "" : backUrl));
        args.put("back_host", UrlUtils.getHost(backUrl));
        args.put("page_url", UrlCodec.encode(pageUrl == null ? "" : pageUrl));
        args.put("page_host", UrlUtils.getHost(pageUrl));
        args.put("app", app == null ? "" : app);
        args.put("scheme", scheme == null ? "" : scheme);
        args.put("unsafe", needCheckResult ? "1" : "0");
        args.put("duration", String.valueOf(duration));
        StatAgent.onEvent(null, 19999, "security_check_launch", null, null, null, args);
        return needCheckResult;
    }
}
