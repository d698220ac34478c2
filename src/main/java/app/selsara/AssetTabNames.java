/*
 * Picks the localized tab title for an asset group key.
 */
package app.selsara;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

public class AssetTabNames {
    /**
     * Checks six fixed keys by calling equals on the literal, so a null group is handled like any
     * unknown key and gets the scan-file title; for example "office_doc" gives the office title.
     */
    public static String getAssetTabTitle(String group) {
        String tabName;
        if ("meeting_record".equals(group)) {
            tabName =  ResourceUtil.getString(R.string.sk_asset_tab_meeting);
        } else if ("assets_picalbum".equals(group)) {
            tabName = ResourceUtil.getString(R.string.sk_asset_tab_album);
        } else if ("examination_paper".equals(group)) {
            tabName = ResourceUtil.getString(R.string.sk_asset_tab_paper);
        } else if ("card_holder".equals(group)) {
            tabName = ResourceUtil.getString(R.string.sk_asset_tab_idcard);
        } else if ("office_doc".equals(group)) {
            tabName = ResourceUtil.getString(R.string.sk_asset_tab_office);
        } else if ("image_text".equals(group)) {
            tabName = ResourceUtil.getString(R.string.sk_asset_tab_image);
        } else {
            tabName = ResourceUtil.getString(R.string.sk_asset_tab_scan_file);
        }
        return tabName;
    }

}
