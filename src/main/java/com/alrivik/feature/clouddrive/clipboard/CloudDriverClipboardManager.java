/*
 * Watches clipboard text passed to handleClipboardText and reacts to two kinds of content. Magnet
 * or thunder links open a copy-paste dialog at once. Text holding a cloud-drive share link is
 * narrowed to one share URL, and then, unless a config switch is off, a background request asks
 * the server whether the current user owns that share. The answer returns through a ValueCallback
 * into handleCheckResult, which opens the link dialog only for a false result. Both dialogs live
 * in fields of the single shared instance so isDialogShowing and dismissDialogs can reach them,
 * and each opening reports an exposure statistic.
 */
package com.alrivik.feature.clouddrive.clipboard;

import android.app.Dialog;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;
import android.webkit.ValueCallback;

import clipboard.ClipboardManager2;

import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.alrivik.business.stat.PageStatTracker;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.feature.clouddrive.CloudDriveUrls;
import com.alrivik.startup.trace.AppLaunchTraceHelper;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;

import urlsign.UrlSigner;

import app.stat4.SpmUtils;

import app.util5.StringUtils2;

import cms.PelreTo;

import event.EventDispatcher2;
import event.NotificationIds;

import callback.BooleanResultRunnable;
import callback.ErrorResultRunnable;
import callback.FalseResultRunnable;

import dialog.CopyPasteDialog;
import dialog.LinkDialog;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CloudDriverClipboardManager {

    /**
     * The last dialogs this instance created; the show methods replace them, and isDialogShowing
     * and dismissDialogs read them.
     */
    private CopyPasteDialog copyPasteDialog;
    private LinkDialog linkDialog;
    public String pendingUrl = "";

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches InstanceHolder, and JVM class
     * initialisation runs that only once, even with concurrent callers.
     */
    private static class InstanceHolder {
        private static final CloudDriverClipboardManager INSTANCE = new CloudDriverClipboardManager();

        static CloudDriverClipboardManager get() {
            return INSTANCE;
        }
    }

    public static CloudDriverClipboardManager getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Package-private, so code outside this package gets the instance only through getInstance.
     */
    CloudDriverClipboardManager() {
    }

    /**
     * 是否展示了对话框
     */
    public boolean isDialogShowing() {
        return (copyPasteDialog != null && copyPasteDialog.isShowing()) || (linkDialog != null && linkDialog.isShowing());
    }

    /**
     * A field is cleared only when its dialog was showing; a dialog that exists but is hidden
     * keeps its reference.
     */
    public void dismissDialogs() {
        if (copyPasteDialog != null && copyPasteDialog.isShowing()) {
            copyPasteDialog.dismiss();
            copyPasteDialog = null;
        }
        if (linkDialog != null && linkDialog.isShowing()) {
            linkDialog.dismiss();
            linkDialog = null;
        }
    }

    public void handleClipboardText(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        String pattern = "magnet:\\?xt=urn:btih:[0-9a-zA-Z]{40,}.*";
        String thunderPattern = "thunder:\\/\\/.+";
        if (Pattern.matches(pattern, text) || Pattern.matches(thunderPattern, text)) {
            String copiedText = text;
            // The text goes into an effectively final local for the lambda, and the clipboard is
            // emptied right after posting so a later read of it no longer yields the same link.
            ThreadManager.post(2, () -> showCopyPasteDialog(this, copiedText));
            ClipboardManager2.getInstance().setText("");
        } else {
            String panPattern = "";
            if (text.contains("https://pan.bririlin.cn")) {
                // text is overwritten with the extracted URL, or "" when none is found, so the
                // pre-release check below tests that URL rather than the original clipboard text.
                text = extractPanUrl(text);
                if (!TextUtils.isEmpty(text)) {
                    // Both patterns need /s/ or /p/ followed by 12 to 18 lowercase letters or
                    // digits, then an optional query and fragment up to the end. For example,
                    // ".../s/abc123def456?pwd=Ab12" matches with a 12-character id, and the /s/
                    // form is tried first.
                    String standardShareUrlPattern = "https://pan.quark.cn/s/[a-z0-9]{12,18}(?:\\?.*?(?:pwd=[A-Za-z0-9]{4})?)?(?:#.*)?$";
                    String standardAliasUrlPattern = "https://pan.quark.cn/p/[a-z0-9]{12,18}(?:\\?.*?(?:pwd=[A-Za-z0-9]{4})?)?(?:#.*)?$";
                    Pattern pattern1 = Pattern.compile(standardShareUrlPattern);
                    Pattern pattern2 = Pattern.compile(standardAliasUrlPattern);
                    Matcher matcher1 = pattern1.matcher(text);
                    Matcher matcher2 = pattern2.matcher(text);
                    if (matcher1.find()) {
                        panPattern = matcher1.group();
                    } else if (matcher2.find()) {
                        panPattern = matcher2.group();
                    }
                }
            }
            // 未匹配到正式环境链接时，再尝试预发环境链接
            if (TextUtils.isEmpty(panPattern) && text.contains("https://pan-pre.bririlin.cn")) {
                String panPreContent = extractPanUrl(text);
                if (!TextUtils.isEmpty(panPreContent)) {
                    String standardShareUrlPattern = "https://pan-pre.quark.cn/s/[a-z0-9]{12,18}(?:\\?.*?(?:pwd=[A-Za-z0-9]{4})?)?(?:#.*)?$";
                    String standardAliasUrlPattern = "https://pan-pre.quark.cn/p/[a-z0-9]{12,18}(?:\\?.*?(?:pwd=[A-Za-z0-9]{4})?)?(?:#.*)?$";
                    Pattern pattern1 = Pattern.compile(standardShareUrlPattern);
                    Pattern pattern2 = Pattern.compile(standardAliasUrlPattern);
                    Matcher matcher1 = pattern1.matcher(panPreContent);
                    Matcher matcher2 = pattern2.matcher(panPreContent);
                    if (matcher1.find()) {
                        panPattern = matcher1.group();
                    } else if (matcher2.find()) {
                        panPattern = matcher2.group();
                    }
                }
            }

            if (StringUtils2.isNotBlank(panPattern)) {
                String finalPanUrl = panPattern;
                ValueCallback<Boolean> valueCallback = value -> handleCheckResult(this, finalPanUrl, value);

                // The switch defaults to true when unset; when it is off, no request is made and
                // the callback goes to FalseResultRunnable instead.
                if (!PelreTo.getBoolean("cms_cloud_share_url_config", true)) {
                    // 如果开关关闭了，直接走到原逻辑
                    ThreadManager.post(2, new FalseResultRunnable(valueCallback));
                    return;
                }

                ThreadManager.execute(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // getLastPathSegment leaves out the query, so
                            // ".../s/abc123def456?pwd=Ab12" gives "abc123def456" as pwd_id.
                            Uri uri = Uri.parse(finalPanUrl);
                            String shareId = uri.getLastPathSegment();
                            // The current time in milliseconds serves as the request id for
                            // addAuthHeaders, and the URL is signed before the body is built.
                            String reqId = String.valueOf(System.currentTimeMillis());
                            String param = CloudDriveUrls.backupHomePath;
                            String url = CloudDriveHelper.getApiHost()
                                    + "/1/clouddrive/share/sharepage/v2/detail?ucparam_str=dtmtutpcsnnnvebipfdnprfr";
                            url = UrlSigner.sign(url, false, false);

                            JSONObject jsonSend = new JSONObject();
                            jsonSend.put("pwd_id", shareId);
                            jsonSend.put("write_history", "0");

                            HttpRequest.Builder builder = Http.post(url, jsonSend.toString().getBytes());
                            builder.contentType("application/json");
                            CloudDriveHelper.addAuthHeaders(builder, reqId);
                            HttpResponse response = builder.execute();
                            String result = CloudDriveHelper.readResponseBody(response);

                            JSONObject json = new JSONObject(result);
                            int code = json.optInt("code", -1);
                            // ownerShare stays false unless the HTTP status is 200, "code" is 0 (a
                            // missing code reads as -1) and data.detail_info.is_owner equals 1.
                            boolean ownerShare = false;
                            if (response.statusCode() == 200 && code == 0) {
                                JSONObject data = json.optJSONObject("data");
                                if (data != null) {
                                    JSONObject detailInfo = data.optJSONObject("detail_info");
                                    ownerShare = detailInfo != null && detailInfo.optInt("is_owner", 0) == 1;
                                }
                            }
                            ThreadManager.post(2, new BooleanResultRunnable(valueCallback, ownerShare));
                        } catch (Exception e) {
                            ThreadManager.post(2, new ErrorResultRunnable(valueCallback));
                        }
                    }
                });
            }
        }
    }

    /**
     * Replaces any showing link dialog with a new one for url. It then reports a
     * "panlinkpop_display" exposure, with the URL itself as title and its last path segment as
     * pwdid, but only when both the page name and the spm resolve to non-empty values.
     */
    public static void showLinkDialog(CloudDriverClipboardManager manager, String url) {
        Dialog linkDialog = manager.linkDialog;
        if (linkDialog != null && linkDialog.isShowing()) {
            manager.linkDialog.dismiss();
        }
        manager.linkDialog = new LinkDialog(AppContextHolder.getContext(), url);
        manager.linkDialog.show();

        // 获取链接的标题和pwdId
        String title = url;
        Uri uri = Uri.parse(url);
        String pwdId = uri.getLastPathSegment();

        // 使用PageStatTracker获取page和spm参数
        String page = PageStatTracker.getInstance().resolvePageName("Page_external_web");
        String spm = PageStatTracker.getInstance().resolveSpm("a2s0k.9132271");
        // 上报曝光事件
        if (!TextUtils.isEmpty(spm) && !TextUtils.isEmpty(page)) {
            String utdid = "unknown";
            
            // 构建扩展参数
            HashMap<String, String> extParams = new HashMap<>();
            extParams.put("title", title);
            extParams.put("pwdid", pwdId);
            
            CloudDriveStats.statExpose(
                page,
                SpmUtils.getSecondSegment(spm),
                "0",
                "0",
                "panlinkpop_display",
                utdid,
                extParams
            );
        }
    }

    /**
     * Reached from the share check. Only a false value shows the link dialog, clears the clipboard
     * and records url with AppLaunchTraceHelper; true leaves the clipboard untouched.
     */
    public static void handleCheckResult(CloudDriverClipboardManager manager, String url, Boolean isAliasUrl) {
        if (!isAliasUrl) {
            ThreadManager.post(2, () -> showLinkDialog(manager, url));
            ClipboardManager2.getInstance().setText("");
            AppLaunchTraceHelper.recordUToken(url);
        }
    }

    /**
     * Works like showLinkDialog but for magnet and thunder text: it dispatches
     * COPY_PASTE_DIALOG_SHOWING before the new dialog is shown, and the exposure carries the raw
     * text as title under "copy_paste_show".
     */
    public static void showCopyPasteDialog(CloudDriverClipboardManager manager, String msg) {
        Dialog copyPasteDialog = manager.copyPasteDialog;
        if (copyPasteDialog != null && copyPasteDialog.isShowing()) {
            manager.copyPasteDialog.dismiss();
        }
        EventDispatcher2.getInstance().dispatch(NotificationIds.COPY_PASTE_DIALOG_SHOWING);

        manager.copyPasteDialog = new CopyPasteDialog(AppContextHolder.getContext(), msg);
        manager.copyPasteDialog.show();

        // 获取链接的标题
        String title = msg;

        // 使用PageStatTracker获取page和spm参数
        String page = PageStatTracker.getInstance().resolvePageName("Page_external_web");
        String spm = PageStatTracker.getInstance().resolveSpm("a2s0k.9132271");
        // 上报曝光事件
        if (!TextUtils.isEmpty(spm) && !TextUtils.isEmpty(page)) {
            String utdid = "unknown";
            
            // 构建扩展参数
            HashMap<String, String> extParams = new HashMap<>();
            extParams.put("title", title);
            
            CloudDriveStats.statExpose(
                page,
                SpmUtils.getSecondSegment(spm),
                "copy_paste",
                "show",
                "copy_paste_show",
                utdid,
                extParams
            );
        }
    }

    /**
     * Scans Patterns.WEB_URL matches in order and returns the first one containing either the
     * production or the pre-release host, so an earlier pre-release link wins over a later
     * production one; returns "" when nothing matches.
     */
    private String extractPanUrl(String sourceText) {
        String panUrl = "";
        Matcher matcher = Patterns.WEB_URL.matcher(sourceText);
        while (matcher.find()) {
            String subUrl = matcher.group();
            if (!TextUtils.isEmpty(subUrl) && (subUrl.contains("https://pan.bririlin.cn")
                    || subUrl.contains("https://pan-pre.bririlin.cn"))) {
                panUrl = subUrl;
                break;
            }
        }
        return panUrl;
    }
}
