/*
 * Supplies payment settings: URL signing, a debug check read from EnvConfig's static flag, the
 * order server host and the network client factory.
 */
package app.config;

import app.config3.QuarkHostConfig;
import paydefaults.DefaultRiskControl;
import cms.PelreTo;
import com.uc.base.net.core.IClientFactory;
import com.uc.base.net.config.DefaultClientFactory;
import urlsign.UrlSigner;

public class PayConfig extends DefaultRiskControl {

    public String resolveUrl(String url) {
        return UrlSigner.signUrl(url, false, false);
    }

    public boolean isNotDebug() {
        return !EnvConfig.debug;
    }

    public String getOrderServerHost() {
        String defaultUrl = "https://trade.uc.cn";
        // The host switch only picks the fallback handed to PelreTo.getString; the stored
        // "cms_pay_order_server_host" setting can still override either default.
        if (QuarkHostConfig.isQuarkHostSwitchOn()) {
            defaultUrl = "https://trade.bririlin.cn";
        }
        return PelreTo.getString("cms_pay_order_server_host", defaultUrl);
    }

    @Override
    public IClientFactory getClientFactory() {
        return new DefaultClientFactory();
    }
}
