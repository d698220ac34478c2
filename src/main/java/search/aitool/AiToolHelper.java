/*
 * Static helpers for AI search tools. They resolve a tool's icon and title from CMS data, falling
 * back to the local config, read the modality out of a search URL, and classify tool keys. A
 * shared key map, seeded in the static block and extended by registerToolKey, backs both
 * getMappedToolKey and the academic-key lookup, so a registration changes what both return.
 * isSupplementTranslate builds on getModalityFromUrl, and isDeepThinkKey reads the current deep
 * think model item on each call.
 */
package search.aitool;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.alrivik.feature.searchpage.aitool.BaseAiToolData;
import com.alrivik.feature.searchpage.aitool.QkEvoSearchAiConfig;
import com.alrivik.feature.searchpage.cms.AiSearchModelConfig;
import com.alrivik.feature.searchpage.cms.AiSearchModelConfigManager;
import com.alrivik.feature.searchpage.cms.SearchAiToolCmsData;
import com.alrivik.feature.searchpage.cms.SearchAiToolConfigManager;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.network.URLUtil;

import app.context2.AppContextHolder;
import util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class AiToolHelper {
    /**
     * Keyed by the incoming source key and valued by the tool key used elsewhere.
     * isAcademicSearchKey searches it in reverse, by value.
     */
    private static final Map<String, String> toolKeyMap = new HashMap<>();

    static {
        toolKeyMap.put("translate", "ai_translate");
        toolKeyMap.put("academic", "academic_search");
        toolKeyMap.put("deep_research", "ai_decision");
        toolKeyMap.put("deep_think_light_r1lite", "ai_deep_think");
        toolKeyMap.put("deep_think_light_r1max", "ai_deep_think_max");
        toolKeyMap.put("deep_research", "ai_deep_think_pro");
    }

    /**
     * 注册工具key映射
     *
     * @param sourceKey     源key
     * @param targetToolKey 目标工具key
     */
    public static void registerToolKey(String sourceKey, String targetToolKey) {
        // A null or empty key on either side is ignored, so no entry maps from or to an empty key.
        // An existing source key is overwritten with the new target.
        if (TextUtils.isEmpty(sourceKey) || TextUtils.isEmpty(targetToolKey)) {
            return;
        }
        toolKeyMap.put(sourceKey, targetToolKey);
    }

    /**
     * Applied by loadToolIcon whenever day mode is off, and cleared in day mode.
     */
    public static final ColorMatrixColorFilter tintFilter = new ColorMatrixColorFilter(new ColorMatrix(new float[]{0,0,0,0,255,0,0,0,0,255,0,0,0,0,255,0,0,0,1,0}));
    public static void loadToolIcon(ImageView iconView, QkEvoSearchAiConfig aiConfig) {
        if (aiConfig == null) {
            return;
        }
        if (aiConfig.getKey() == null) {
            return;
        }
        // A CMS entry wins over the config: its small icon and then its full icon are tried before
        // the fallback drawable.
        SearchAiToolCmsData.AiToolData aiToolData = SearchAiToolConfigManager.getInstance().findCmsToolByKey(aiConfig.getKey());
        // Fallback resource name is the config's small icon if not blank, else its hard-coded
        // icon. It is used when there is no CMS entry or no CMS icon, and as the Glide error
        // drawable.
        String defaultIconUrl = StringUtils.isNotBlank(aiConfig.getSmallIcon()) ? aiConfig.getSmallIcon() : aiConfig.getHardCodeIcon();
        if (aiToolData != null) {
            String iconUrl = StringUtils.isNotBlank(aiToolData.smallIconPath) ? aiToolData.smallIconPath : aiToolData.iconPath;
            if (StringUtils.isNotBlank(iconUrl)) {
                // Loaded with the application context rather than the view's, and a failed load
                // shows the fallback drawable.
                Glide.with(AppContextHolder.getApplicationContext())
                        .load(iconUrl)
                        .error(ResourceUtil.getDrawable(defaultIconUrl))
                        .into(iconView);
            } else {
                iconView.setImageDrawable(ResourceUtil.getDrawable(defaultIconUrl));
            }
        } else {
            iconView.setImageDrawable(ResourceUtil.getDrawable(defaultIconUrl));
        }
        // The filter is set in both branches, so a reused ImageView does not keep a night-mode
        // tint after switching to day mode.
        if (ResourceUtil.isDayMode()) {
            iconView.setColorFilter(null);
        } else {
            iconView.setColorFilter(tintFilter);
        }
    }

    /**
     * 根据工具key获取工具标题
     *
     * @param toolConfig AI工具配置
     * @return 工具标题
     */
    public static String getToolTitle(@NonNull QkEvoSearchAiConfig toolConfig) {
        // An empty key skips the CMS lookup, and a key without a CMS entry also falls back to the
        // config title. Otherwise the CMS title is returned as stored.
        String key = toolConfig.getKey();
        if (TextUtils.isEmpty(key)) {
            return toolConfig.getTitle();
        }

        SearchAiToolConfigManager toolConfigManager = SearchAiToolConfigManager.getInstance();
        BaseAiToolData aiToolData = toolConfigManager.findCmsToolByKey(key);
        if (aiToolData == null) {
            return toolConfig.getTitle();
        }

        return aiToolData.title;
    }

    public static String getModalityFromUrl(String url) {
        // Returns the first non-empty of three query parameters, in priority order modality,
        // frame_scene, qtab. For example, ?frame_scene=translate&qtab=web yields "translate". An
        // invalid URL gives an empty string.
        if (!URLUtil.isValidUrl(url)) {
            return "";
        }
        String modality = URLUtil.getParamValue(url, "modality");
        if (TextUtils.isEmpty(modality)) {
            modality = URLUtil.getParamValue(url, "frame_scene");
        }
        if (TextUtils.isEmpty(modality)) {
            modality = URLUtil.getParamValue(url, "qtab");
        }
        return modality;
    }

    /**
     * 获取映射后的工具key
     *
     * @param key 原始key
     * @return 映射后的key，如果没有映射则返回null
     */
    public static String getMappedToolKey(String key) {
        return toolKeyMap.get(key);
    }

    /**
     * 判断是否为补充翻译
     *
     * @param url 搜索url
     * @return 是否为补充翻译
     */
    public static boolean isSupplementTranslate(String url) {
        // Both conditions must hold: the URL carries a u_supplement parameter, and its modality
        // resolves to translate using the same precedence as getModalityFromUrl. So
        // ?u_supplement=1&qtab=translate also counts.
        if (!URLUtil.hasParam(url, "u_supplement")) {
            return false;
        }

        // 判断是否是翻译，Modality的值是"translate"
        String modality = getModalityFromUrl(url);
        return "translate".equals(modality);
    }

    /**
     * Returns true if [key] is one of deep think key.
     */
    public static boolean isDeepThinkKey(String key) {
        // True for the two CMS light deep think keys, for the modality of the current deep think
        // model item when one exists, or for the two fixed deep_think_r1 keys. The item is fetched
        // on every call, so the result follows whatever the manager holds at call time.
        AiSearchModelConfig.AiModelItem modelConfig = AiSearchModelConfigManager.getInstance().getDeepThinkItem();
        boolean isCmsDeepThinkKey = TextUtils.equals(key, "deep_think_light_r1lite")
                || TextUtils.equals(key, "deep_think_light_r1max")
                || (modelConfig != null && TextUtils.equals(key, modelConfig.modality));
        boolean ret = isCmsDeepThinkKey || "deep_think_r1lite".equals(key) || "deep_think_r1max".equals(key);
        return ret;
    }

    /**
     * Returns true if [key] is one of academic search key.
     */
    public static boolean isAcademicSearchKey(String key) {
        // Null and blank keys are rejected before any lookup.
        if (StringUtils.isBlank(key)) {
            return false;
        }

        // 学术工具
        if ("academic".equals(key)) {
            return true;
        }
        String academicKey = "";
        // Reverse lookup that takes the first source key whose value is academic_search. With only
        // the seeded entry this is academic again. If registerToolKey adds more source keys for
        // academic_search, HashMap iteration order decides which one is found, and only that one
        // matches.
        for (Map.Entry<String, String> entry : toolKeyMap.entrySet()) {
            if (TextUtils.equals("academic_search", entry.getValue())) {
                academicKey = entry.getKey();
                break;
            }
        }
        if (key.equals(academicKey)) {
            return true;
        }
        return false;
    }
}
