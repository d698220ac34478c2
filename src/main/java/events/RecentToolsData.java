/*
 * Supplies the recent-tools screen's data: getToolIcons builds the icon strip, getToolList builds
 * the tool records, and ToolComparator orders those records. Icons come from the CMS
 * recommend-tool config and are decoded from the configured icon directory, falling back to four
 * bundled drawables that are built once and kept in defaultIcons. Records come from
 * RecentToolsRecordDao and are completed with ToolConfigManager data; RecentToolsPresenter sorts
 * them with ToolComparator when a tool is pinned or unpinned.
 */
package events;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.uc.util.BitmapFactoryUtils;
import com.alrivik.feature.recent.cms.RecentConfigCmsData;
import com.alrivik.feature.recent.cms.ToolConfigData;
import com.alrivik.ui.resource.ResourceUtil;

import collectionutil.CollectionUtils;
import app.context2.AppContextHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import app.recent.RecentConfigManager;
import raldetec.RaldeTecRecord;
import raldetec.RecentToolsRecordDao;
import app.toolconfig.ToolConfigManager;

public class RecentToolsData {
    /**
     * Filled on the first fallback and reused afterwards; every caller receives this same list
     * object, so changing it changes later results.
     */
    public static List<Drawable> defaultIcons;

    public static List<Drawable> getToolIcons() {
        ArrayList<Drawable> icons = new ArrayList<>();
        RecentConfigCmsData config = RecentConfigManager.getInstance().getCmsData();
        String dir = RecentConfigManager.getInstance().getIconDir();
        if (config != null && config.recommendToolConfig != null) {
            // The CMS path is taken only when the directory and the icon list are both non-empty;
            // if none of the listed icons decodes, an empty list is returned instead of the
            // defaults.
            if (!TextUtils.isEmpty(dir) && !CollectionUtils.isEmpty(config.recommendToolConfig.iconList)) {
                Iterator<RecentConfigCmsData.Icon> var3 = config.recommendToolConfig.iconList.iterator();
                // The outer loop runs once: the inner loop drains the iterator and the return
                // follows it.
                while(true) {
                    while(var3.hasNext()) {
                        RecentConfigCmsData.Icon icon = var3.next();
                        // Each icon name is joined to the directory with the platform separator,
                        // giving for example dir/a.png.
                        String iconPath = dir + File.separator + icon.icon;
                        File file = new File(iconPath);
                        if (file.exists()) {
                            Bitmap bitmap = BitmapFactoryUtils.decodeFile(AppContextHolder.getContext().getResources(), 0, iconPath, null, 0.0F, 0.0F, false);
                            if (bitmap != null) {
                                icons.add(new BitmapDrawable(AppContextHolder.getContext().getResources(), bitmap));
                            }
                        }
                    }
                    return icons;
                }
            }
        }

        if (defaultIcons == null) {
            defaultIcons = new ArrayList<>();
            defaultIcons.add(ResourceUtil.getDrawable("tool_icon_scan_file.png"));
            defaultIcons.add(ResourceUtil.getDrawable("tool_icon_extract_text.png"));
            defaultIcons.add(ResourceUtil.getDrawable("tool_icon_pdf.png"));
            defaultIcons.add(ResourceUtil.getDrawable("tool_icon_translate.png"));
        }

        return defaultIcons;
    }

    public static List<RaldeTecRecord> getToolList() {
        List<RaldeTecRecord> data = new ArrayList<>();
        EventHub.Holder.get();
        List<RaldeTecRecord> tools = RecentToolsRecordDao.getInstance().findAll();
        if (!CollectionUtils.isEmpty(tools)) {
            Iterator<RaldeTecRecord> var2 = tools.iterator();

            while(true) {
                while(var2.hasNext()) {
                    RaldeTecRecord one = var2.next();
                    // Records without a matching tool config are dropped; kept records receive the
                    // config name as label, the tool url as description, which onToolClick opens,
                    // and the icon url.
                    ToolConfigData tool = ToolConfigManager.getInstance().findToolConfig(one.getToolId());
                    if (tool != null) {
                        one.setLabel(tool.name);
                        one.setDescription(tool.toolUrl);
                        one.setIconUrl(tool.iconUrl);
                        data.add(one);
                    }
                }
                return data;

            }
        }
        return data;
    }

    /**
     * Pinned records come before unpinned ones; pinned records are ordered by ascending pin time,
     * so pin times 100 and 200 put 100 first, and unpinned records by descending last use time, so
     * times 100 and 200 put 200 first.
     */
    public static class ToolComparator implements Comparator {
        @Override
        public int compare(Object var1, Object var2) {
            RaldeTecRecord one = (RaldeTecRecord)var1;
            RaldeTecRecord two = (RaldeTecRecord)var2;
            if (one.isPinned() && two.isPinned()) {
                if (two.getPinTime() != one.getPinTime()) {
                    return one.getPinTime() > two.getPinTime() ? 1 : -1;
                } else {
                    return 0;
                }
            } else if (one.isPinned()) {
                return -1;
            } else if (two.isPinned()) {
                return 1;
            } else if (two.getLastUseTime() != one.getLastUseTime()) {
                return one.getLastUseTime() > two.getLastUseTime() ? -1 : 1;
            } else {
                return 0;
            }
        }
    }
}
