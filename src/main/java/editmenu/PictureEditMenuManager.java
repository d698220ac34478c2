package editmenu;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;

import collectionutil.CollectionUtils;

/**
 * Reads the picture edit dialog's menu from CMS: the first configured entry is the one in force, its icons lie
 * in the config's image pack directory.
 */
public class PictureEditMenuManager {
    /** GUESS: the CMS key (no other file names this config). */
    private static final String CMS_KEY = "cms_pic_edit_menu_config";

    private static final class InstanceHolder {
        static final PictureEditMenuManager INSTANCE = new PictureEditMenuManager();
    }

    public static PictureEditMenuManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private PictureEditMenuManager() {
    }

    /** The configured menu, or null when nothing is configured. */
    public PictureEditMenuData getMenuData() {
        CMSMultiData<PictureEditMenuData> cmsData = CMSService.getInstance().getMultiDataConfig(CMS_KEY, PictureEditMenuData.class);
        if (cmsData == null || CollectionUtils.isEmpty(cmsData.getBizDataList())) {
            return null;
        }
        return cmsData.getBizDataList().get(0);
    }

    /** Directory the config's image pack (the menu icons) was saved to, or null before it is loaded. */
    public String getIconDir() {
        CMSMultiData<PictureEditMenuData> cmsData = CMSService.getInstance().getMultiDataConfig(CMS_KEY, PictureEditMenuData.class);
        return cmsData == null ? null : cmsData.getTorleNiaSavePath();
    }
}
