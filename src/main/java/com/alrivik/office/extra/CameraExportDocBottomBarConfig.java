package com.alrivik.office.extra;

import androidx.annotation.Keep;

import com.alrivik.office.module.BuildInBottomBarProvider;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.Arrays;
import java.util.List;

@Keep
public class CameraExportDocBottomBarConfig extends BuildInBottomBarProvider {
    public static final String TYPE_RECENT_SCAN_WORD = "recent_scan_word";
    public static final String TYPE_RECENT_SCAN_EXCEL = "recent_scan_word";

    @Override
    public ActionHandler getActionHandler() {
        return new ActionHandler() {
        };
    }

    @Override
    public List<BottomBarItem> getBottomBarItems(int type) {
        if (type == 0) {
            BottomBarItem item0 = new DrawableBottomBarItem(TYPE_RECENT_SCAN_WORD, "最近扫描", ResourceUtil.getDrawable("edit_window_cloud.png"));
            ResourceUtil.getDrawable("icon_cloud_dalvetec.png");
            return Arrays.asList(item0, ITEM_DOC_ADAPT_SCREEN, ITEM_SHARE);
        } else if (type == 1) {
            BottomBarItem item0 = new DrawableBottomBarItem(TYPE_RECENT_SCAN_WORD, "最近扫描", ResourceUtil.getDrawable("edit_window_cloud.png"));
            ResourceUtil.getDrawable("icon_cloud_dalvetec.png");
            return Arrays.asList(item0, ITEM_EXCEL_FULLSCREEN, ITEM_SHARE);
        }
        return null;
    }
}
