/*
 * Decides whether a URL's host is in the CMS allowlist for super cards. isSuperCardAllowed loads
 * the first config record once under the instance lock and registers for updates. It then
 * validates the URL and compares its host with each entry, either exactly or by wildcard suffix.
 * onMultiDataChanged replaces the record on non-empty updates.
 */
package app.webwindow.cms;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.webwindow.data.SuperCardWhiteListData;

import app.util5.StringUtils2;
import urlutil.UrlUtils;

import java.util.List;

public class SuperCardWhiteList implements MultiDataConfigListener<SuperCardWhiteListData> {

	private boolean initialized = false;
	private SuperCardWhiteListData config;

	private SuperCardWhiteList() {}

	private static class Holder {
		static SuperCardWhiteList INSTANCE = new SuperCardWhiteList();
	}

	public static SuperCardWhiteList getInstance() {
		return Holder.INSTANCE;
	}

	public boolean isSuperCardAllowed(String url) {
		synchronized (this) {
			if (!initialized) {
				CMSData<SuperCardWhiteListData> data = CMSService.getInstance().getMultiDataConfig("cms_super_card_white_list_config", SuperCardWhiteListData.class);
				if (data != null && data.getBizDataList() != null && !data.getBizDataList().isEmpty()) {
					config = data.getBizDataList().get(0);
				}
				CMSService.getInstance().addMultiDataConfigListener("cms_super_card_white_list_config", true, this);
				initialized = true;
			}
		}
		// No record yet, or CMS had none, means nothing is allowed.
		if (config == null) {
			return false;
		}
		List<SuperCardWhiteListData.SuperCardWhiteListBean> whiteList = config.hosts;
		// The URL must be non-empty, valid and have a host before any entry is tried.
		if (StringUtils2.isEmpty(url) || !UrlUtils.isValidUrl(url)) {
			return false;
		}
		if (whiteList == null || whiteList.isEmpty()) {
			return false;
		}
		String urlHost = UrlUtils.getHost(url);
		if (StringUtils2.isEmpty(urlHost)) {
			return false;
		}
		for (SuperCardWhiteListData.SuperCardWhiteListBean bean : whiteList) {
			if (bean == null || !StringUtils2.isNotEmpty(bean.url)) {
				continue;
			}
			String host1 = bean.url;
			// "*.example.com" becomes suffix "example.com", matching "example.com" and
			// "a.example.com" but not "myexample.com"; entries of two characters or fewer fall to
			// the exact compare.
			if (host1.startsWith("*") && host1.length() > 2) {
				String suffix = host1.substring(2);
				if (urlHost.equals(suffix) || urlHost.endsWith("." + suffix)) {
					return true;
				}
			} else if (urlHost.equals(host1)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onMultiDataChanged(String s, CMSMultiData<SuperCardWhiteListData> cmsMultiData, boolean b) {
		if (cmsMultiData == null || cmsMultiData.getBizDataList() == null || cmsMultiData.getBizDataList().isEmpty()) {
			return;
		}
		// Null or empty updates keep the current record.
		config = cmsMultiData.getBizDataList().get(0);
	}
}
