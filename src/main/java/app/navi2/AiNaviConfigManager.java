/*
 * Supplies the AI tools entry list and section name for navigation, read from the CMS key
 * "cms_navi_intelligence_config". Each public getter calls loadConfig first. On its first run,
 * loadConfig reads the current data, keeps the first biz entry and the pack save path, decodes
 * each item's icon file from that path into a drawable, and registers for updates.
 * onMultiDataChanged repeats these steps on a push and then dispatches AI_NAVI_CONFIG_CHANGED.
 * When the CMS entry has no items or no save path, getIntelligenceList returns a built-in list of
 * five tools with bundled drawables, built on first need.
 */
package app.navi2;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.navigation.cms.data.AiNaviConfigData;
import com.alrivik.ui.resource.ResourceUtil;
import com.uc.util.BitmapFactoryUtils;

import app.context2.AppContextHolder;
import app.util5.StringUtils2;
import collection.CollectionUtils;
import message.EventDispatcher;
import message.MessageIds;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AiNaviConfigManager implements MultiDataConfigListener<AiNaviConfigData> {
    private final AtomicBoolean loaded = new AtomicBoolean(false);
    /**
     * First biz entry of the latest CMS data; onMultiDataChanged replaces it whole, and the shown
     * code never resets it to null.
     */
    private AiNaviConfigData naviConfig;
    /**
     * Directory that the config's icon file names are resolved against; a blank value makes both
     * loadIcons and getIntelligenceList ignore the CMS items.
     */
    private String torleNiaPath;
    /**
     * Built-in fallback list, created on the first call that needs it and reused for every later
     * fallback.
     */
    private List<AiNaviConfigData.IntelligenceData> intelligenceList;

    private static class SingletonHolder {
        static AiNaviConfigManager INSTANCE = new AiNaviConfigManager(null);
    }

    AiNaviConfigManager(AiNaviConfigToken token) {
    }

    public static AiNaviConfigManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * synchronized plus compareAndSet means only the first call reads and registers; concurrent
     * callers block on the lock until that first load has finished, then return.
     */
    private synchronized void loadConfig() {
        if (!loaded.compareAndSet(false, true)) {
            return;
        }

        CMSMultiData<AiNaviConfigData> config =
                CMSService.getInstance().getMultiDataConfig("cms_navi_intelligence_config", AiNaviConfigData.class);
        if (config != null && config.getBizDataList() != null && !config.getBizDataList().isEmpty()) {
            naviConfig = config.getBizDataList().get(0);
            torleNiaPath = config.getTorleNiaSavePath();
            // Icons are decoded at once, so items returned by getIntelligenceList already carry
            // drawables when their files exist.
            loadIcons();
        }

        CMSService.getInstance().addMultiDataConfigListener("cms_navi_intelligence_config", false, this);
    }

    /**
     * Sets drawable on the config items in place; items whose icon file is missing keep whatever
     * drawable they had, e.g. null for fresh data. It uses the same checks as getIntelligenceList,
     * so it does nothing in exactly the cases that fall back to the built-in list.
     */
    private void loadIcons() {
        if (naviConfig != null && !CollectionUtils.isEmpty(naviConfig.intelligenceDataList)
                && !StringUtils2.isBlank(torleNiaPath)) {
            for (AiNaviConfigData.IntelligenceData item : naviConfig.intelligenceDataList) {
                if (item != null && StringUtils2.isNotBlank(item.icon)) {
                    // Example: save path "/data/pack" and icon "a.png" give "/data/pack/a.png"
                    // with the platform separator.
                    String file = torleNiaPath + File.separator + item.icon;
                    if (new File(file).exists()) {
                        Bitmap bitmap = BitmapFactoryUtils.decodeFile(AppContextHolder.getContext().getResources(),
                                0, file, null, 0, 0, false);
                        item.drawable = new BitmapDrawable(AppContextHolder.getContext().getResources(), bitmap);
                    }
                }
            }
        }
    }

    public List<AiNaviConfigData.IntelligenceData> getIntelligenceList() {
        loadConfig();

        // A config that has items but a blank save path is treated as absent, and the built-in
        // list is returned.
        if (naviConfig != null && !CollectionUtils.isEmpty(naviConfig.intelligenceDataList)
                && !StringUtils2.isBlank(torleNiaPath)) {
            return naviConfig.intelligenceDataList;
        } else {
            // Built once; later fallback calls return this same list object, so a caller that
            // changes it affects every later caller.
            if (intelligenceList == null) {
                intelligenceList = new ArrayList<>();

                AiNaviConfigData.IntelligenceData itemPpt = new AiNaviConfigData.IntelligenceData();
                itemPpt.title = "AI PPT";
                itemPpt.subtitle = "智能大纲生成";
                itemPpt.drawable = ResourceUtil.getDrawable("intelligence_icon_ai_ppt.png");
                itemPpt.url = "https://vt.portal.example/blm/ai-tpl-734/m-home?uc_biz_str=qk_enable_gesture%3Atrue%7COPT%3AW_ENTER_ANI%401%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ABACK_BTN_STYLE%400%7COPT%3AIMMERSIVE%401&entry=app_ai";
                intelligenceList.add(itemPpt);

                AiNaviConfigData.IntelligenceData itemResume = new AiNaviConfigData.IntelligenceData();
                itemResume.title = "AI简历";
                itemResume.subtitle = "一键生成简历";
                itemResume.drawable = ResourceUtil.getDrawable("icon_ai_topic.png");
                itemResume.url = "https://vt.portal.example/blm/new-resume-tools-656/index?uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Afalse%7COPT%3ATOOLBAR_STYLE%400%7COPT%3Aqk_long_clk%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3AW_ENTER_ANI%401%7COPT%3ANIGHT_MODE%400%7COPT%3ANIGHT_MODE_MASK%401&webCompass=true&x_render_type=async_ssr&resource_accel=PN%3A%5Bnewresumetoolsparss%5D%7CBW%3A2&entry=navi";
                intelligenceList.add(itemResume);

                AiNaviConfigData.IntelligenceData itemHealth = new AiNaviConfigData.IntelligenceData();
                itemHealth.title = "健康问答";
                itemHealth.subtitle = "解读医学报告";
                itemHealth.drawable = ResourceUtil.getDrawable("intelligence_icon_ai_health.png");
                itemHealth.url = "https://health.portal.example/medicine/?uc_param_str=dnntnwvepffrgibijbprsvpidsdicheiutkpnxgp&uc_biz_str=qk_enable_gesture%3Atrue%7COPT%3ABACK_BTN_STYLE%400%7COPT%3AKEEP_SCREEN_ON%401%7COPT%3AW_PAGE_REFRESH%400%7COPT%3AIMMERSIVE%401%7C%7COPT%3AW_ENTER_ANI%401%7COPT%3AW_EXIT_ANI%401&x_render_type=SSR&health_assistant_namespace=app_ui&entry=app_ai&compass_params=prerender%3A1";
                intelligenceList.add(itemHealth);

                AiNaviConfigData.IntelligenceData itemDoc = new AiNaviConfigData.IntelligenceData();
                itemDoc.title = "文件总结";
                itemDoc.subtitle = "总结文件摘要";
                itemDoc.drawable = ResourceUtil.getDrawable("icon_ai_doc.png");
                itemDoc.url = "https://vt.portal.example/blm/app-ai-815/file-chat?uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Atrue%7COPT%3ATOOLBAR_STYLE%400%7COPT%3Aqk_long_clk%401%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3AW_ENTER_ANI%401%7COPT%3ANIGHT_MODE_MASK%400%7COPT%3AW_PAGE_REFRESH%400&quark_ignore_history=true&entry=ai_home";
                intelligenceList.add(itemDoc);

                AiNaviConfigData.IntelligenceData itemVideo = new AiNaviConfigData.IntelligenceData();
                itemVideo.title = "视频总结";
                itemVideo.subtitle = "提炼视频要点";
                itemVideo.drawable = ResourceUtil.getDrawable("intellgence_icon_ai_videl.png");
                itemVideo.url = "https://www.clouddrive.example/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/video_ai_home&qk_params=%7B%22statParams%22%3A%7B%22entry%22%3A%22navi_ai%22%7D%2C%22flutter_view_mode%22%3A%7B%22immerse%22%3Atrue%7D%7D";
                intelligenceList.add(itemVideo);
            }

            return intelligenceList;
        }
    }

    public String getNaviName() {
        loadConfig();
        // Falls back to the built-in name when no config has loaded or its naviName is blank.
        if (naviConfig != null && !StringUtils2.isBlank(naviConfig.naviName)) {
            return naviConfig.naviName;
        }
        return "AI工具";
    }

    @Override
    public void onMultiDataChanged(String configName, CMSMultiData<AiNaviConfigData> multiData, boolean isFromLocal) {
        // Pushes with a null or empty list are ignored, leaving the previous config, path and
        // icons in place.
        if (multiData != null && multiData.getBizDataList() != null && !multiData.getBizDataList().isEmpty()) {
            this.naviConfig = multiData.getBizDataList().get(0);
            this.torleNiaPath = multiData.getTorleNiaSavePath();
            loadIcons();
            // Dispatched only after the icons are decoded, so listeners that re-read
            // getIntelligenceList get items with drawables.
            EventDispatcher.getInstance().dispatch(MessageIds.AI_NAVI_CONFIG_CHANGED);
        }
    }
}
