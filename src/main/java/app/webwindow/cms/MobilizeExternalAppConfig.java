/*
 * Supplies the CMS record that governs opening external apps. getConfig reads the first record
 * once under the instance lock, registers this object for updates and returns the current record,
 * which stays null until CMS provides a non-empty list. onMultiDataChanged replaces the record on
 * each non-empty update.
 */
package app.webwindow.cms;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.webwindow.data.MobilizeExternalAppData;

public class MobilizeExternalAppConfig implements MultiDataConfigListener<MobilizeExternalAppData> {

	private boolean initialized = false;
	private MobilizeExternalAppData config;

	private MobilizeExternalAppConfig() {}

	private static class Holder {
		static MobilizeExternalAppConfig INSTANCE = new MobilizeExternalAppConfig();
	}

	public static MobilizeExternalAppConfig getInstance() {
		return Holder.INSTANCE;
	}

	public MobilizeExternalAppData getConfig() {
		synchronized (this) {
			if (!initialized) {
				CMSData<MobilizeExternalAppData> data = CMSService.getInstance().getMultiDataConfig("cms_mobilize_external_app_config", MobilizeExternalAppData.class);
				if (data != null && data.getBizDataList() != null && !data.getBizDataList().isEmpty()) {
					config = data.getBizDataList().get(0);
				}
				// The listener is registered even when the first read found nothing, so a later
				// push can still fill config.
				CMSService.getInstance().addMultiDataConfigListener("cms_mobilize_external_app_config", true, this);
				initialized = true;
			}
		}
		return config;
	}

	@Override
	public void onMultiDataChanged(String s, CMSMultiData<MobilizeExternalAppData> cmsMultiData, boolean b) {
		if (cmsMultiData == null || cmsMultiData.getBizDataList() == null || cmsMultiData.getBizDataList().isEmpty()) {
			return;
		}
		// Only the first element of an update is kept; any further records are ignored.
		config = cmsMultiData.getBizDataList().get(0);
	}
}
