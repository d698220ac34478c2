package pelreto;

import android.text.TextUtils;

import com.alrivik.feature.downloadpage.dialog.cms.CmsDlDialogBtnData;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;

import java.util.List;

/**
 * Button configs of the download dialogs from CMS: the entry for a file category and button type,
 * or null when CMS has none (the dialogs then use their built-in texts).
 */
public final class PelreToManager {
    private static final String RES_CODE = "cms_download_dialog_btn_config";
    private static final PelreToManager INSTANCE = new PelreToManager();

    public static PelreToManager getInstance() {
        return INSTANCE;
    }

    private PelreToManager() {
    }

    public CmsDlDialogBtnData getBtnData(String category, String type) {
        CMSMultiData<CmsDlDialogBtnData> data = CMSService.getInstance().getMultiDataConfig(RES_CODE, CmsDlDialogBtnData.class);
        if (data == null) {
            return null;
        }
        List<CmsDlDialogBtnData> list = data.getBizDataList();
        if (list == null) {
            return null;
        }
        for (CmsDlDialogBtnData item : list) {
            if (item != null && TextUtils.equals(category, item.category) && TextUtils.equals(type, item.type)) {
                return item;
            }
        }
        return null;
    }
}
