package app.cms.imgpack;

import com.uc.sdk.cms.model.bean.CMSDataItem;

/** Result of downloading one CMS item's image pack. */
public interface TorleNiaCallback {
    void onSuccess(String resCode, CMSDataItem item);

    void onError(int errorCode, String msg);
}
