/*
 * Exposes the CMS record of hosts used for pre-connection. getConfig reads the first record once
 * under the instance lock, registers for updates and returns the current record, or null if CMS
 * had none. onMultiDataChanged replaces the record only when an update carries a non-empty list.
 */
package app.webwindow.cms;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.webwindow.data.PreConnectHostData;

//预连接白名单配置
public class PreConnectHostConfig implements MultiDataConfigListener<PreConnectHostData> {

	private boolean initialized = false;
	private PreConnectHostData hostData;

	private PreConnectHostConfig() {}

	private static class Holder {
		static PreConnectHostConfig INSTANCE = new PreConnectHostConfig();
	}

	public static PreConnectHostConfig getInstance() {
		return Holder.INSTANCE;
	}

	public PreConnectHostData getConfig() {
		synchronized (this) {
			if (!initialized) {
				CMSData<PreConnectHostData> cmsData = CMSService.getInstance().getMultiDataConfig("cms_pre_connect_hosts", PreConnectHostData.class);
				if (cmsData != null && cmsData.getBizDataList() != null && !cmsData.getBizDataList().isEmpty()) {
					hostData = cmsData.getBizDataList().get(0);
				}
				CMSService.getInstance().addMultiDataConfigListener("cms_pre_connect_hosts", true, this);
				// initialized is set inside the same lock as the load, so concurrent first callers
				// cause one read and one registration.
				initialized = true;
			}
		}
		return hostData;
	}

	@Override
	public void onMultiDataChanged(String s, CMSMultiData<PreConnectHostData> cmsMultiData, boolean b) {
		if (cmsMultiData == null || cmsMultiData.getBizDataList() == null || cmsMultiData.getBizDataList().isEmpty()) {
			return;
		}
		// Only the first record is kept; later elements of the update are ignored.
		hostData = cmsMultiData.getBizDataList().get(0);
	}
}
