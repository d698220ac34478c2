/*
 * Builds and stores the collection bean that WallpaperRotateTask later reads, using the user's
 * setting info and the cached collection JSON. An empty official URL clears the stored bean
 * instead. Otherwise it parses the cached JSON and finds the item whose id matches the chosen
 * wallpaper. It copies that item's preview type, type and image list into a new bean stamped with
 * today's date and the chosen index. The chosen image keeps the user's logo and dark-icon choices,
 * while the others show the logo and take the item's own dark flag.
 */
package wallpaper;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alrivik.feature.wallpaper.WallpaperConfigCache;
import com.alrivik.feature.wallpaper.bean.WallpaperCmsBean;
import com.alrivik.feature.wallpaper.bean.WallpaperCmsItemBean;
import com.alrivik.feature.wallpaper.bean.WallpaperCmsListItemBean;
import com.alrivik.feature.wallpaper.bean.WallpaperSetBean;
import com.alrivik.feature.wallpaper.bean.WallpaperSetPaperListItemBean;

import settings.SettingsManager;
import app.util5.StringUtils2;
import app.wallpaper.WallpaperSettingInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class WallpaperSetSaveTask implements Runnable {
    /**
     * Only run reads it, using officialUrl, wallpaperId, setIndex, enableLogo and
     * useDarkColorIcon.
     */
    public final WallpaperSettingInfo params;

    public WallpaperSetSaveTask(WallpaperSettingInfo params) {
        this.params = params;
    }

    @Override
    public final void run() {
        WallpaperSettingInfo params = this.params;
        if (TextUtils.isEmpty(params.officialUrl)) {
            // An empty JSON string makes WallpaperRotateTask find no bean, so rotation stops.
            SettingsManager.getInstance().putString("setting_offical_collection_wallpaper_json", "");
            return;
        }
        String collectionJson = WallpaperConfigCache.getInstance().getCollectionJson();

        // With no cached collection, any bean stored earlier is left as it is.
        if (collectionJson == null) {
            return;
        }

        WallpaperCmsBean wallpaperCmsBean = null;
        try {
            wallpaperCmsBean = JSON.parseObject(collectionJson, WallpaperCmsBean.class);
        } catch (Exception ignore) {
        }
        if (wallpaperCmsBean == null) {
            return;
        }

        List<WallpaperCmsItemBean> data = wallpaperCmsBean.getData();
        if (data != null && data.size() > 0) {
            for (WallpaperCmsItemBean wallpaperCmsItemBean : data) {
                // Each matching item is written to the same key, so when ids repeat the last match
                // wins.
                if (StringUtils2.equalsIgnoreCaseLength(params.wallpaperId, wallpaperCmsItemBean.getId())) {
                    // Stamping today's date means WallpaperRotateTask does not rotate again until
                    // the date changes.
                    String dateTime = new SimpleDateFormat("yyyyMMdd").format(new Date());
                    WallpaperSetBean wallpaperSetBean = new WallpaperSetBean();
                    wallpaperSetBean.setSetIndex(params.setIndex);
                    wallpaperSetBean.setSetDateTime(dateTime);
                    wallpaperSetBean.setId(params.wallpaperId);
                    // 设置壁纸时，
                    // 存储preview_type
                    wallpaperSetBean.setPreviewType(wallpaperCmsItemBean.getPreview_type());
                    wallpaperSetBean.setType(wallpaperCmsItemBean.getType());
                    List<WallpaperCmsListItemBean> list = wallpaperCmsItemBean.getList();
                    if (list != null) {
                        ArrayList<WallpaperSetPaperListItemBean> arrayList = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++) {
                            WallpaperCmsListItemBean wallpaperCmsListItemBean = list.get(i);
                            WallpaperSetPaperListItemBean bean = new WallpaperSetPaperListItemBean();
                            bean.setImageUrl(wallpaperCmsListItemBean.getImage());
                            // setIndex is compared with list positions; if it is out of range,
                            // every image gets the default logo and the item's dark flag.
                            if (i == params.setIndex) {
                                bean.setShowLogo(params.enableLogo);
                                bean.setIsDarkColor(params.useDarkColorIcon);
                            } else {
                                bean.setShowLogo(true);
                                bean.setIsDarkColor(wallpaperCmsListItemBean.getIs_dark_color());
                            }
                            bean.setSign(wallpaperCmsListItemBean.getSign());
                            arrayList.add(bean);
                        }
                        wallpaperSetBean.setList(arrayList);
                    }
                    wallpaperSetBean.setDownload_supported(true);
                    SettingsManager.getInstance().putString("setting_offical_collection_wallpaper_json", JSON.toJSONString(wallpaperSetBean));
                }
            }
        }
    }
}
