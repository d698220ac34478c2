/*
 * Registers a network delegate that checks each outgoing web request before it is sent. The
 * request host is matched against a blacklist from FenneTorConfigManager, and a match is rewritten
 * to a block URL unless the device brand or a URL keyword is whitelisted. Every blacklist hit,
 * whether let through or not, schedules a report two seconds later.
 */
package app.fennetor;

import app.component.OnceInitializer;

import android.os.Build;
import android.text.TextUtils;

import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.INetworkDelegate;
import com.alrivik.feature.webwindow.nezha.service.fennetor.FenneTorData;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.util5.StringUtils2;

import app.delegate.DelegateRegistry;
import app.network3.BaseNetworkDelegate;

import java.util.List;
import java.util.Map;

public class FenneTorInterceptor extends OnceInitializer {
    private FenneTorData config;

    private final BaseNetworkDelegate listener = new BaseNetworkDelegate() {
        @Override
        public void onBeforeSendRequest(WebView webView, INetworkDelegate.IRequestData data) {
            String url = data.getUrl();
            // getConfig can return null until its file is parsed, so the lookup is retried on each
            // request while config is still null.
            if (config == null) {
                config = FenneTorConfigManager.getInstance().getConfig();
            }
            if (config != null) {
                List<String> blockList = config.quickAppUrlBlacklist;
                List<String> passList = config.quickAppBrandWhitelist;
                List<String> passKey = config.quickAppUrlKeyWordWhitelist;

                // Any exception, such as one from a null list, silently ends the checks for this
                // request.
                try {
                    String originalUrl = data.getUrl();
                    String host = URLUtil.getHost(originalUrl);
                    // Matching is by substring of the host, so an entry "example" matches
                    // "a.example.com". The loop does not break, so each matching entry runs the
                    // checks again and schedules its own report.
                    for (String blockedUrl : blockList) {
                        if (host.contains(blockedUrl)) {
                            boolean letGo = false;
                            String newUrl = data.getUrl();
                            for (String pas : passList) {
                                // Checked first: a brand match lets every blacklisted request
                                // through on this device, and the keyword list is then skipped.
                                if (StringUtils2.equalsIgnoreCaseLength(Build.BRAND, pas)) {
                                    letGo = true;
                                    break;
                                }
                            }

                            if (!letGo) {
                                for (String key : passKey) {
                                    // Keywords are matched against the full request URL, not only
                                    // the host.
                                    if (newUrl.contains(key)) {
                                        letGo = true;
                                        break;
                                    }
                                }
                            }

                            // 未命中白名单时把请求改写到拦截地址
                            if (!letGo) {
                                // Falls back to the fixed block address when the config gives no
                                // wrongUrl.
                                data.setUrl(TextUtils.isEmpty(config.wrongUrl) ? "https://blocked.example" : config.wrongUrl);
                            }

                            // originalUrl was read before any rewrite, so the report carries the
                            // requested URL. The request data is passed along so its headers can
                            // be read when the task runs.
                            ThreadManager.postDelayed(0, new FenneTorReportTask(originalUrl, letGo, data), 2000);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }

        @Override
        public void onCompleted(WebView webView, String s, Map<String, String> map) {

        }

        @Override
        public void onError(WebView webView, String s, int i, Map<String, String> map) {

        }

        @Override
        public void onResponseReceived(WebView webView, INetworkDelegate.IResponseData responseData) {
            String url = responseData.getUrl();
        }
    };

    @Override
    public void onInit() {
        config = FenneTorConfigManager.getInstance().getConfig();
        DelegateRegistry.registerDelegate(listener, BaseNetworkDelegate.class);
    }
}
