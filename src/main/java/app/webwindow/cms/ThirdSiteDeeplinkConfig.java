/*
 * Controls whether third-party sites may handle deeplinks, based on the first record of a CMS
 * config. ensureLoaded, which both public methods call first, reads that record once and registers
 * for updates; onMultiDataChanged replaces it afterwards. isFuncEnabled reads the on/off switch,
 * and isDeeplinkAllowed checks the page host against an allowlist.
 */
package app.webwindow.cms;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.webwindow.model.bean.ThirdSiteDeeplinkData;
import com.ucweb.common.util.network.URLUtil;

import collectionutil.CollectionUtils;
import app.util5.StringUtils2;

import java.util.concurrent.atomic.AtomicBoolean;

public class ThirdSiteDeeplinkConfig implements MultiDataConfigListener<ThirdSiteDeeplinkData> {

	private ThirdSiteDeeplinkData config;
	private final AtomicBoolean initialized = new AtomicBoolean(false);

	private ThirdSiteDeeplinkConfig() {}

	private static class Holder {
		static ThirdSiteDeeplinkConfig INSTANCE = new ThirdSiteDeeplinkConfig();
	}

	public static ThirdSiteDeeplinkConfig getInstance() {
		return Holder.INSTANCE;
	}

	/**
	 * Being synchronized, a concurrent caller waits until the first load finishes; compareAndSet
	 * then makes it return at once.
	 */
	private synchronized void ensureLoaded() {
		if (!initialized.compareAndSet(false, true)) {
			return;
		}

		CMSData<ThirdSiteDeeplinkData> cmsData = CMSService.getInstance().getMultiDataConfig("cms_thirdparty_sites_handle_deeplink_config", ThirdSiteDeeplinkData.class);
		if (cmsData != null && cmsData.getBizDataList() != null && cmsData.getBizDataList().size() > 0) {
			config = cmsData.getBizDataList().get(0);
		}

		CMSService.getInstance().addMultiDataConfigListener("cms_thirdparty_sites_handle_deeplink_config", false, this);
	}


	/**
	 * Defaults to enabled when there is no record or funcSwitch is null. A set value enables only
	 * as "true" or "1", so "TRUE" or "yes" disables.
	 */
	public boolean isFuncEnabled() {
		ensureLoaded();
		if (config != null) {
			if (config.funcSwitch != null) {
				if (TextUtils.equals("true", config.funcSwitch) || TextUtils.equals("1", config.funcSwitch)) {
					return true;
				}
				return false;
			}
		}
		return true;
	}

	public boolean isDeeplinkAllowed(String url) {
		ensureLoaded();
		// Non-network URLs always return false, whatever the allowlist holds.
		if (URLUtil.isNetworkUrl(url)) {
			if (config == null || CollectionUtils.isEmpty(config.whitelist)) {
				return false;
			}
			String host = URLUtil.getHostFromUrl(url);
			if (StringUtils2.isBlank(host)) {
				return false;
			}
			for (ThirdSiteDeeplinkData.WhitelistData data : config.whitelist) {
				if (data == null || StringUtils2.isBlank(data.url)) {
					continue;
				}
				String host1 = data.url;
				// "*.example.com" yields suffix "example.com", admitting "example.com" and
				// "m.example.com" but not "fooexample.com".
				if (host1.startsWith("*") && host1.length() > 2) {
					String suffix = host1.substring(2);
					if (host.equals(suffix) || host.endsWith("." + suffix)) {
						return true;
					}
				} else if (host.equals(host1)) {
					return true;
				}
			}
		}
		return false;
	}


	@Override
	public void onMultiDataChanged(String s, CMSMultiData<ThirdSiteDeeplinkData> cmsMultiData, boolean b) {
		if (cmsMultiData != null && cmsMultiData.getBizDataList() != null && cmsMultiData.getBizDataList().size() > 0) {
			// Null or empty updates leave the previous record in effect.
			config = cmsMultiData.getBizDataList().get(0);
		}

	}
}
