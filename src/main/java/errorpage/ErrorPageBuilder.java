package errorpage;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.bririlin.browser.R;
import com.uc.framework.resources.ResourceManager;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.core.CmsFileCache;
import com.uc.sdk.cms.data.CMSData;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.webwindow.error.CMSErrorFileH5;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.feature.webwindow.stat.WebStatReporter;

import app.context2.AppContextHolder;
import message.EventDispatcher;
import message.MessageIds;
import app.file2.FileUtils3;
import fileutil.FileUtils;
import adblock.FoxyManager;
import app.velreria.params.VelreRiaParams;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorPageBuilder {
    private String cachedPageHtml;

    public static ErrorPageBuilder getInstance() {
        return ErrorPageHolder.getInstance();
    }
    private static class ErrorPageHolder {
        private static final ErrorPageBuilder instance = new ErrorPageBuilder();

        static ErrorPageBuilder getInstance() {
            return instance;
        }
    }
    private ErrorPageBuilder() {
    }

    /**
     * Source order: an sdcard override on unofficial builds, then the in-memory copy, then the
     * CMS-delivered file, then the bundled asset. Only the sdcard file skips the cache, so edits
     * to it show on every call.
     */
    public String loadErrorPageHtml() {
        String defaultHtml = null;
        if (ReleaseConfig.isUnofficialRelease()) {
            File file = new File("/sdcard/index.html");
            if (file.isFile() && file.exists()) {
                byte[] data = FileUtils.readBytes(file);
                defaultHtml = new String(data);
                return defaultHtml;
            }
        }
        // Once set, cachedPageHtml is served for the life of the process, so a newer CMS file is
        // not picked up until restart.
        if (!TextUtils.isEmpty(cachedPageHtml)) {
            defaultHtml = cachedPageHtml;
        } else {
            CMSData<CMSErrorFileH5> cmsData = CMSService.getInstance().getMultiDataConfig("cms_qk_error_page_file", CMSErrorFileH5.class);
            String localFile = null;
            if (cmsData != null && !collectionutil.CollectionUtils.isEmpty(cmsData.getBizDataList())) {
                String errorPageId = cmsData.getDataId();
                CMSErrorFileH5 errFileH5 = cmsData.getBizDataList().get(0);
                if (errFileH5 != null) {
                    CmsFileCache cmsFileCache = CmsFileCache.getInstance();
                    localFile = cmsFileCache.getDataDir("cms_qk_error_page_file", errorPageId);
                    // The CMS record names a file relative to its data directory, e.g. dir
                    // "/x/cms/123" plus file_url "index.html" gives "/x/cms/123/index.html".
                    localFile = localFile + "/" + errFileH5.file_url;
                    File file = new File(localFile);
                    if (file.exists()) {
                        byte[] data = FileUtils.readBytes(file);
                        localFile = new String(data);
                    } else {
                        localFile = null;
                    }
                }
            }
            // A missing CMS file leaves this null, which sends control to the asset fallback
            // below, and the asset text is then cached as well.
            cachedPageHtml = localFile;
            if (!TextUtils.isEmpty(cachedPageHtml)) {
                defaultHtml = cachedPageHtml;
            } else {
                byte[] data = FileUtils3.readAssetBytes("error/zh-cn/index.html", AppContextHolder.getContext());
                defaultHtml = new String(data);
                cachedPageHtml = defaultHtml;
            }
        }
        return defaultHtml;
    }

    /**
     * Tells web listeners about the load error first, then returns the page HTML with metadata put
     * into <head>. Returns null if loading the template throws.
     */
    public String buildErrorPage(String url, int errorCode, String description, String windowId, String webViewId) {

        JSONObject data = new JSONObject();

        try {
            data.put("url", url);
            data.put("error_code", errorCode);
            data.put("description", description);
            data.put("windowId", windowId);
            data.put("webViewId", webViewId);
        } catch (JSONException ignore) {
        }
        Map params = new HashMap<String, Object>();
        params.put("event_name", "onLoadPageError");
        params.put("event_params", data);
        // The event is sent before the template is read, so listeners hear of the error even when
        // no page can be built.
        EventDispatcher.getInstance().sendMessage(MessageIds.DISPATCH_WEB_EVENT, 0, 0,  params);
        String errorPage = null;
        try {
            String html = loadErrorPageHtml();
            String errCodeStr = String.format("<meta name=\"errorCode\" content=\"%d\">", errorCode);
            String errDescStr = null;
            if (!TextUtils.isEmpty(description)) {
                errDescStr = String.format("<meta name=\"errorDesc\" content=\"%s\">", TextUtils.htmlEncode(description));
            }

            if (!TextUtils.isEmpty(html)) {
                StringBuilder headSb = new StringBuilder("<head>\n");
                // The base href makes relative links in the page resolve against the failing URL.
                // A null url is written out as the text "null".
                headSb.append("<base href=\"").append(url == null ? null : TextUtils.htmlEncode(url)).append("\" />");
                headSb.append(errCodeStr);
                if (!TextUtils.isEmpty(errDescStr)) {
                    headSb.append(errDescStr);
                }

                // Every "<head>" in the template is swapped for the opening tag plus the base and
                // meta tags; a template without that exact tag gets no metadata.
                errorPage = html.replace("<head>", headSb.toString());
            } else {
                errorPage = html;
            }
        } catch (Exception ignore) {
        }
        return errorPage;
    }

    /**
     * Fills the placeholders of the detail template with network diagnostics and opens it in a new
     * web window. Any exception drops the whole page, so nothing is shown.
     */
    public void showErrorDetail(String url, int errorCode, String failReason) {
        String errorDetailInfo = null;

        try {
            String html = FileUtils3.readAssetText("error/zh-cn/error_detail_info", AppContextHolder.getContext());
            errorDetailInfo = html.replace("#_ERROR_CODE_#", Integer.toString(errorCode));
            errorDetailInfo = errorDetailInfo.replace("#_FAILING_URL_#", TextUtils.htmlEncode(url));

            boolean isWifiOn = false;
            String apnName = null;
            ConnectivityManager connectivityManager = (ConnectivityManager) AppContextHolder.getApplicationContext()
                    .getSystemService("connectivity");
            if (connectivityManager != null) {
                NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
                if (netInfo != null) {
                    // Wi-Fi state is only set when the active network is Wi-Fi, and the APN only
                    // when it is mobile; other types leave both at their defaults.
                    switch(netInfo.getType()) {
                        case ConnectivityManager.TYPE_WIFI:
                            isWifiOn = netInfo.isConnected();
                            break;
                        case ConnectivityManager.TYPE_MOBILE:
                            apnName = netInfo.getExtraInfo();
                            break;
                        default:
                            break;
                    }
                }
            }
            String wifiState = ResourceManager.getInstance().getResources().getString(R.string.netinfo_wifistate)
                    + " : "
                    + ResourceManager.getInstance().getResources().getString(isWifiOn ? R.string.netinfo_hasenabled
                    : R.string.netinfo_hasdisabled);
            errorDetailInfo = errorDetailInfo.replace("#_WIFI_STATE_#", wifiState);
            String apnStr = ResourceManager.getInstance().getResources().getString(R.string.netinfo_apnname)
                    + " : "
                    + (apnName == null ? ResourceManager.getInstance().getResources().getString(R.string.netinfo_hasunset)
                    : apnName);
            errorDetailInfo = errorDetailInfo.replace("#_APN_#", apnStr);
            String proxyIp = System.getProperty("http.proxyHost");
            String proxyStr = null;
            if (proxyIp != null) {
                String proxyPortStr = System.getProperty("http.proxyPort");
                int proxyPort = -1;
                try {
                    proxyPort = Integer.parseInt(proxyPortStr == null
                            ? "-1"
                            : proxyPortStr);
                } catch (Exception e) {

                }
                proxyStr = new StringBuilder().append(proxyIp).append(":")
                        .append(proxyPort).toString();
            } else {
                proxyStr = ResourceManager.getInstance().getResources().getString(R.string.netinfo_hasunset);
            }
            errorDetailInfo = errorDetailInfo.replace("#_DEFPROXY_#",
                    ResourceManager.getInstance().getResources().getString(R.string.netinfo_defproxy) + " : " + proxyStr);
            // The default and the used proxy lines both show the same system proxy value.
            errorDetailInfo = errorDetailInfo.replace("#_USEDPROXY_#",
                    ResourceManager.getInstance().getResources().getString(R.string.netinfo_usedproxy) + " : " + proxyStr);
            // failReason: <prefix>^^<ip list>^^<fail code>
            String failStrs = "";
            int failStrEndIdx = failReason.indexOf("^^");
            if (failStrEndIdx >= 0) {
                failStrs = failReason.substring(failStrEndIdx + 2);
            }
            String useIpList = "";
            String succCount = "0";
            failStrEndIdx = failStrs.indexOf("^^");
            if (failStrEndIdx >= 0) {
                useIpList = failStrs.substring(0, failStrEndIdx);
                failStrs = failStrs.substring(failStrEndIdx + 2);
            } else {
                failStrs = "";
            }
            // The DNS count is shown as 1 whenever any IP text is present, however many addresses
            // it lists.
            if (useIpList.length() > 0) {
                succCount = "1";
            } else {
                useIpList = ResourceManager.getInstance().getResources().getString(R.string.netinfo_hasunset);
            }
            errorDetailInfo = errorDetailInfo.replace("#_IP_ADDRESS_#",
                    ResourceManager.getInstance().getResources().getString(R.string.netinfo_dnsip) + " : " + useIpList);
            errorDetailInfo = errorDetailInfo.replace("#_IP_NUM_#",
                    ResourceManager.getInstance().getResources().getString(R.string.netinfo_dnsnum) + " : " + succCount);
            String cloudState = ResourceManager.getInstance().getResources().getString(R.string.netinfo_cloudstate) + " : "
                    + ResourceManager.getInstance().getResources().getString(R.string.netinfo_hasdisabled);
            errorDetailInfo = errorDetailInfo.replace("#_CLOUD_ON_#", cloudState);
            String cloudAddr = ResourceManager.getInstance().getResources().getString(R.string.netinfo_cloudaddr) + " : "
                    + FoxyManager.getInstance().getProxyAddress();
            errorDetailInfo = errorDetailInfo.replace("#_CLOUD_FOXYADDR_#",
                    cloudAddr);

            if (failStrs.equals("1")) {
                // failStrEndIdx is reused here to hold a string resource id, not an index.
                failStrEndIdx = R.string.netinfo_openfail;
            } else if (failStrs.equals("2")) {
                failStrEndIdx = R.string.netinfo_sendfail;
            } else if (failStrs.equals("3")) {
                failStrEndIdx = R.string.netinfo_readResponsefail;
            } else {
                failStrEndIdx = R.string.netinfo_unknown;
            }

            String failedRsn = ResourceManager.getInstance().getResources().getString(R.string.netinfo_failerror)
                    + " : "
                    + ResourceManager.getInstance().getResources().getString(failStrEndIdx);
            errorDetailInfo = errorDetailInfo.replace("#_FAIL_REASON_#", failedRsn);
        } catch (Exception e) {
            errorDetailInfo = null;
        }

        if (!TextUtils.isEmpty(errorDetailInfo)) {
            WebWindowParams windowParams = new WebWindowParams();
            windowParams.title = errorDetailInfo;
            windowParams.progressStyle = 1;
            windowParams.sourceType = WebWindowParams.SOURCE_DEFAULT;
            // In this window the url field carries the MIME type and referer carries the charset,
            // while title carries the HTML body.
            windowParams.url = "text/html";
            windowParams.referer = "utf-8";

            Map extParams = VelreRiaParams.parseBizParams(windowParams.channel);
            extParams.put("TOOLBAR_STYLE", "0");
            extParams.put("BACK_BTN_STYLE", "0");
            windowParams.extraParams = extParams;
            EventDispatcher.getInstance().postMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, windowParams);
            WebStatReporter.statErrorDetailShown();
        }
    }
}
