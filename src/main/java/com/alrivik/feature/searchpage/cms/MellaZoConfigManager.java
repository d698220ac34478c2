/*
 * Serves the search page's option settings from the first record of one CMS multi-data config,
 * with built-in defaults for most values that are missing or blank. The first getter call loads
 * the record and registers this object as a change listener. After that, onMultiDataChanged
 * replaces the cached record and pack path whenever a non-empty update arrives. Scalar getters
 * return the CMS string or a fixed fallback, and list getters return the CMS list or a freshly
 * built default list. The title and icon lookups search those same lists by id. Shared state is
 * the cached record, the pack save path and a one-shot load flag.
 */
package com.alrivik.feature.searchpage.cms;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.searchpage.mellazo.promptselect.PromptSelectBridge;

import collectionutil.CollectionUtils;
import app.prefs2.PrefsUtil;
import app.util5.StringUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements the CMS listener so that the singleton which reads the config also receives its later
 * updates.
 */
public class MellaZoConfigManager implements MultiDataConfigListener<MellaZoData> {
    /**
     * Set to true at the start of the first ensureLoaded call, before the read. The initial read
     * and the listener registration therefore happen once, even when that read finds no data;
     * later data arrives only through onMultiDataChanged.
     */
    private final AtomicBoolean loaded = new AtomicBoolean(false);
    /**
     * First element of the CMS business-data list. It stays null until a non-empty record is read,
     * and it is never cleared afterwards because empty updates are ignored.
     */
    private MellaZoData config;
    /**
     * Save path taken from the same CMS record; getFeatureIconUrl uses it as the directory for
     * feature icons that have no URL.
     */
    private String packSavePath;

    /**
     * Holder idiom: the instance is created when Holder is first touched, which is the first
     * getInstance call, and JVM class initialization creates it once.
     */
    static class Holder {
        static MellaZoConfigManager INSTANCE = new MellaZoConfigManager();
    }

    private MellaZoConfigManager() {
    }

    public static MellaZoConfigManager getInstance() {
        return MellaZoConfigManager.Holder.INSTANCE;
    }

    /**
     * Being synchronized makes a concurrent second caller wait until the first finishes loading.
     * It then finds the flag already set and returns, so no getter reads config while the first
     * load is still in progress.
     */
    private synchronized void ensureLoaded() {
        if (!loaded.compareAndSet(false, true)) return;
        CMSMultiData<MellaZoData> multiData = CMSService.getInstance().getMultiDataConfig("cms_search_page_ai_image_genneration", MellaZoData.class);
        // A null result, a null list or an empty list leaves config null, so the getters fall back
        // to their built-in values.
        if (multiData != null && multiData.getBizDataList() != null && !multiData.getBizDataList().isEmpty()) {
            config = multiData.getBizDataList().get(0);
            packSavePath = multiData.getTorleNiaSavePath();
        }
        // Registered after the initial read, so later pushes for the same key reach
        // onMultiDataChanged.
        CMSService.getInstance().addMultiDataConfigListener("cms_search_page_ai_image_genneration", MellaZoData.class, false, this);
    }

    public boolean isTemplateSwitchOn() {
        ensureLoaded();
        // A missing record or missing field counts as on. A present value is on only when it
        // exactly equals "true" or "1", so "false", "TRUE", "yes" or an empty string all turn it
        // off.
        if (config != null && config.templateSwitch != null) {
            return TextUtils.equals("true", config.templateSwitch) || TextUtils.equals("1", config.templateSwitch);
        } else {
            return true;
        }
    }

    public String getExploreMoreUrl() {
        ensureLoaded();
        if (config != null && !StringUtils2.isBlank(config.exploreMoreUrl)) {
            return config.exploreMoreUrl;
        } else {
            return "http://www.portal.example?qk_module=idea&qk_biz=ai_studio&qk_params=%7B%22enter_from%22%3A%22create_searchbar_more_template%22%7D";
        }
    }

    /**
     * Unlike getExploreMoreUrl, this returns null instead of the fallback link, so callers can
     * tell whether CMS set a link at all.
     */
    public String getExploreMoreUrlIfSet() {
        ensureLoaded();
        if (config != null && !StringUtils2.isBlank(config.exploreMoreUrl)) {
            return config.exploreMoreUrl;
        } else {
            return null;
        }
    }

    public String getExploreMoreImg() {
        ensureLoaded();
        if (config != null && !StringUtils2.isBlank(config.exploreMoreImg)) {
            return config.exploreMoreImg;
        } else {
            // Falls back to an empty string rather than null.
            return "";
        }
    }

    /**
     * The fallback "default" is the first id in the built-in feature list, and both
     * getFeatureTitle and getFeatureIconUrl give it the generic style treatment.
     */
    public String getDefaultFeatureId() {
        ensureLoaded();
        if (config != null && !StringUtils2.isBlank(config.defaultFeatureId)) {
            return config.defaultFeatureId;
        } else {
            return "default";
        }
    }

    public String getDefaultPolishId() {
        ensureLoaded();
        if (config != null && !StringUtils2.isBlank(config.defaultPolishId)) {
            return config.defaultPolishId;
        } else {
            // The fallback equals the id of the first built-in polish entry.
            return "disableAutoPolish";
        }
    }

    public String getDefaultSizeId() {
        ensureLoaded();
        if (config != null && !StringUtils2.isBlank(config.defaultSizeId)) {
            return config.defaultSizeId;
        } else {
            // "1:1" is one of the ids in the built-in size list, so the default size can be looked
            // up there.
            return "1:1";
        }
    }

    public String getDefaultClarityId() {
        ensureLoaded();
        if (config != null && !StringUtils2.isBlank(config.defaultClarityId)) {
            return config.defaultClarityId;
        } else {
            // "high" matches the second built-in clarity entry.
            return "high";
        }
    }

    /**
     * When CMS supplies prompts, this returns the CMS list itself rather than a copy, after
     * filling each entry's dataList in place from its word values. Otherwise it builds seven
     * default categories anew on every call.
     */
    public List<MellaZoPromptData> getPromptList() {
        ensureLoaded();
        if (config != null && !CollectionUtils.isEmpty(config.promptList)) {
            for (MellaZoPromptData promptData : config.promptList) {
                // Null entries and entries without words are skipped, and those entries keep
                // whatever dataList they already had.
                if (promptData == null || CollectionUtils.isEmpty(promptData.wordList)) continue;
                List<String> list = new ArrayList<>();
                for (MellaZoPromptData.WordData wordData : promptData.wordList) {
                    // Null word objects are dropped, but a word whose value is null is still added
                    // to the list.
                    if (wordData != null) {
                        list.add(wordData.value);
                    }
                }
                // Replaced rather than appended to, so repeated calls leave each entry with one
                // copy of its words.
                promptData.dataList = list;
            }
            return config.promptList;
        }
        //人像、镜头视角、光线、风景、结构、动态氛围、质感细节
        List<MellaZoPromptData> list = new ArrayList<>();
        MellaZoPromptData promptData = new MellaZoPromptData();
        promptData.title = "人像";
        // Each category string is split on the ideographic comma. Arrays.asList yields a
        // fixed-size list, so callers cannot add or remove words.
        promptData.dataList = Arrays.asList("肖像精细、情绪人像、黑白、时尚摄影、复古风、色彩鲜明、艺术肖像、梦幻效果、街头摄影、环境人像、肖像光影".split("、"));
        list.add(promptData);
        promptData = new MellaZoPromptData();
        promptData.title = "镜头视角";
        promptData.dataList = Arrays.asList("全景、中景镜头、微距镜头、长焦镜头、第一人称视角、过肩镜头、低角度拍摄、高角度拍摄、鸟瞰视角、推拉镜头、手持摄影、鱼眼镜头、航拍、透视拍摄、剪影视角、蜗牛视角、水下摄影、多重曝光视角、跟随镜头、旋转镜头".split("、"));
        list.add(promptData);
        promptData = new MellaZoPromptData();
        promptData.title = "光线";
        promptData.dataList = Arrays.asList("自然光、直射日光、电影级光照、体积光、轮廓光、丁达尔效应、黄金时刻、蓝调时刻、霓虹灯、聚光灯、氛围灯光、晨光/暮光、透镜光晕、月光、双色光、荧光灯光、柔光箱照明、伦勃朗光".split("、"));
        list.add(promptData);
        promptData = new MellaZoPromptData();
        promptData.title = "风景";
        promptData.dataList = Arrays.asList("HDR、极简主义、长曝光、城市景观、自然主义、夜景、超现实主义、柔焦、秋色、雪景、春景、酷暑、雾霭、暴雨、闪电、彩虹、大雪、小雨、森林、沙漠、海洋、星空、极光、黄昏、黎明、废墟、田园".split("、"));
        list.add(promptData);
        promptData = new MellaZoPromptData();
        promptData.title = "结构";
        promptData.dataList = Arrays.asList("对称、平衡、镜像、中心对称、不对称、框架、轮廓、边缘、缩放、空间感、紧凑、松散、几何、曲线、直线、角度、复杂、简单、细节丰富、简约".split("、"));
        list.add(promptData);
        promptData = new MellaZoPromptData();
        promptData.title = "动态氛围";
        promptData.dataList = Arrays.asList("动态模糊、速度线、能量流动、粒子效果、光影流动、时间流逝、空间扭曲、烟雾弥漫、水花飞溅、火焰飞舞、风沙飞扬、星光闪烁、雪花飘落、雨滴滑落".split("、"));
        list.add(promptData);
        promptData = new MellaZoPromptData();
        promptData.title = "质感细节";
        promptData.dataList = Arrays.asList("透明、半透明、哑光、磨砂、光滑、锈蚀、风化、玻璃、陶瓷、布料、皮革、塑料、丝绸、绒毛、颗粒感、裂纹、划痕、斑点、条纹、蜂窝状、大理石纹、水波纹、木纹、褶皱".split("、"));
        list.add(promptData);
        return list;
    }

    public List<MellaZoFeatureData> getSizeList() {
        ensureLoaded();
        if (config != null && !CollectionUtils.isEmpty(config.sizeList)) {
            return config.sizeList;
        }
        // The built-in sizes use the ratio as both title and id, ordered from 9:16 to 16:9. None
        // of them has the id "origin".
        List<MellaZoFeatureData> list = new ArrayList<>();
        list.add(createFeature("9:16", "9:16", "https://files.example/file/1740559891245_2477860615_8350_9-16.png"));
        list.add(createFeature("2:3", "2:3", "https://files.example/file/1740538433808_1055023444_3575_2-3.png"));
        list.add(createFeature("3:4", "3:4", "https://files.example/file/test/1739242490715_2580015962_5915_34.png"));
        list.add(createFeature("1:1", "1:1", "https://files.example/file/test/1739242438913_1304246277_1297_11.png"));
        list.add(createFeature("4:3", "4:3", "https://files.example/file/test/1739242485000_746364765_8881_43.png"));
        list.add(createFeature("3:2", "3:2", "https://files.example/file/1740538430454_3385389646_6226_3-2.png"));
        list.add(createFeature("16:9", "16:9", "https://files.example/file/1740403175713_1474860886_3817_1739240911513_1474860886_1305_16_9.png"));
        return list;
    }

    public List<MellaZoFeatureData> getVisibleSizeList() {
        // Relies on getSizeList to trigger the load.
        List<MellaZoFeatureData> realSizeList = getSizeList();
        List<MellaZoFeatureData> visibleSizeList = new ArrayList<>();
        for (MellaZoFeatureData item : realSizeList) {
            // An "origin" item is kept only while PromptSelectBridge reports loading, and every
            // other item always passes through. For example, CMS sizes [origin, 1:1] give [1:1]
            // when it is not loading. The built-in list has no "origin" entry, so only CMS lists
            // are ever filtered.
            if ("origin".equals(item.id)) {
                if (PromptSelectBridge.INSTANCE.isLoading()) {
                    visibleSizeList.add(item);
                }
            } else {
                visibleSizeList.add(item);
            }
        }
        return visibleSizeList;
    }

    public List<MellaZoFeatureData> getClarityList() {
        ensureLoaded();
        if (config != null && !CollectionUtils.isEmpty(config.clarityList)) {
            return config.clarityList;
        }
        // There are two built-in entries, "normal" and "high", and each needs its own object
        // because the fields are set in place.
        List<MellaZoFeatureData> list = new ArrayList<>();
        MellaZoFeatureData featureData = new MellaZoFeatureData();
        featureData.title = "快速";
        featureData.id = "normal";
        featureData.iconUrl = "https://files.example/file/test/1739242586008_955271385_6174_normal.png";
        list.add(featureData);
        featureData = new MellaZoFeatureData();
        featureData.title = "高清";
        featureData.id = "high";
        featureData.iconUrl = "https://files.example/file/test/1739242592202_1733105007_3740_high.png";
        list.add(featureData);
        return list;
    }

    public List<MellaZoFeatureData> getPolishList() {
        ensureLoaded();
        if (config != null && !CollectionUtils.isEmpty(config.polishList)) {
            return config.polishList;
        }
        // The built-in order puts "disableAutoPolish" before "autoPolish".
        List<MellaZoFeatureData> list = new ArrayList<>();
        //关闭润色
        //智能润色
        MellaZoFeatureData featureData = new MellaZoFeatureData();
        featureData.title = "关闭润色";
        featureData.iconUrl = "https://files.example/file/test/1739242653905_1525197412_2690_61.png";
        featureData.id = "disableAutoPolish";
        list.add(featureData);
        featureData = new MellaZoFeatureData();
        featureData.title = "智能润色";
        featureData.iconUrl = "https://files.example/file/test/1739242659178_3557221201_4883_62.png";
        featureData.id = "autoPolish";
        list.add(featureData);
        return list;
    }

    public List<MellaZoFeatureData> getFeatureList() {
        ensureLoaded();
        if (config != null && !CollectionUtils.isEmpty(config.featureList)) {
            return config.featureList;
        }
        // Thirteen built-in styles, starting with "default".
        List<MellaZoFeatureData> list = new ArrayList<>();
        list.add(createFeature("默认", "default", "https://img.cdn.example/imgextra/i2/O1CN01RWJ8Y91mJpE0iAgpH_!!6000000004934-2-tps-68-68.png"));
        list.add(createFeature("人像摄影", "portrait_photography", "https://img.cdn.example/imgextra/i2/O1CN01U10K7z1sRVYyBMxGo_!!6000000005763-2-tps-68-68.png"));
        list.add(createFeature("电影写真", "film", "https://img.cdn.example/imgextra/i2/O1CN015nrbXz1gk2CCWTdkq_!!6000000004179-2-tps-68-68.png"));
        list.add(createFeature("3D", "3D", "https://img.cdn.example/imgextra/i1/O1CN01oh3LNp1csxRudwABX_!!6000000003657-2-tps-68-68.png"));
        list.add(createFeature("水墨画", "wash_painting", "https://img.cdn.example/imgextra/i4/O1CN01TI9x1B1gyETOsSDPe_!!6000000004210-2-tps-68-68.png"));
        list.add(createFeature("动漫动画", "animation", "https://img.cdn.example/imgextra/i3/O1CN01Ma6avu28pM2NDxn6c_!!6000000007981-2-tps-68-68.png"));
        list.add(createFeature("赛博朋克", "cyberpunk", "https://img.cdn.example/imgextra/i1/O1CN01LUXFrg1YRF18ibcUA_!!6000000003055-2-tps-68-68.png"));
        list.add(createFeature("荧光绘画", "fluorescent_painting", "https://img.cdn.example/imgextra/i2/O1CN01idF2lG22QGeGBatj2_!!6000000007114-2-tps-68-68.png"));
        list.add(createFeature("中国风", "chinoiserie", "https://img.cdn.example/imgextra/i2/O1CN01bhdBDa283iqYO7juB_!!6000000007877-2-tps-68-68.png"));
        list.add(createFeature("插画", "inset", "https://img.cdn.example/imgextra/i1/O1CN01G0b3qI1FocXGtbrV6_!!6000000000534-2-tps-68-68.png"));
        list.add(createFeature("复古", "classical", "https://img.cdn.example/imgextra/i3/O1CN016IPGOq1xgglpqagyf_!!6000000006473-2-tps-68-68.png"));
        list.add(createFeature("油画", "oil_painting", "https://img.cdn.example/imgextra/i1/O1CN0104X5WI1qV3Oj8fD9C_!!6000000005500-2-tps-68-68.png"));
        list.add(createFeature("彩铅", "colored_pencil", "https://img.cdn.example/imgextra/i1/O1CN01DD0IpL1mNwn0jy40S_!!6000000004943-2-tps-68-68.png"));
        return list;
    }

    public List<MellaZoOperaTemplateData> getTemplateList() {
        ensureLoaded();
        // Unlike the other list getters, this one has no built-in fallback: it returns null when
        // CMS sets no templates.
        if (config != null && !CollectionUtils.isEmpty(config.templateList)) {
            return config.templateList;
        }
        return null;
    }

    /**
     * Fills the three fields each built-in entry uses.
     */
    private MellaZoFeatureData createFeature(String title, String featureId, String iconLink) {
        MellaZoFeatureData featureData = new MellaZoFeatureData();
        featureData.title = title;
        featureData.id = featureId;
        featureData.iconUrl = iconLink;
        return featureData;
    }

    /**
     * Replaces the cached record and the pack path together, from the first element of the update.
     * A null or empty update keeps the previous values instead of clearing them.
     */
    @Override
    public void onMultiDataChanged(String key, CMSMultiData<MellaZoData> newData, boolean fromRemote) {
        if (newData == null || newData.getBizDataList() == null || newData.getBizDataList().isEmpty()) {
            return;
        }
        config = newData.getBizDataList().get(0);
        packSavePath = newData.getTorleNiaSavePath();
    }

    public String getPlaceholder() {
        ensureLoaded();
        if (config != null && !StringUtils2.isBlank(config.placeholder)) {
            return config.placeholder;
        } else {
            return "描述你想创作的图片";
        }
    }

    public String getSubtitle() {
        ensureLoaded();
        if (config != null && !StringUtils2.isBlank(config.subtitle)) {
            return config.subtitle;
        } else {
            return "填写主题帮你生成图片";
        }
    }

    public String getSizeTitle(String sizeId) {
        // The initial value is returned when sizeId is blank or no item matches: "origin" gets its
        // own label and any other id gets "1:1". For example, "5:4" with the built-in list matches
        // nothing and yields "1:1", and a null sizeId also yields "1:1".
        String result = "origin".equals(sizeId) ? "原比例" : "1:1";
        List<MellaZoFeatureData> sizeList = getSizeList();
        if (CollectionUtils.isEmpty(sizeList) || StringUtils2.isBlank(sizeId)) return result;
        for (MellaZoFeatureData item : sizeList) {
            if (item != null && sizeId.equals(item.id)) {
                result = item.title;
                break;
            }
        }
        return result;
    }

    public String getClarityTitle(String clarityId) {
        String result = "高清";
        List<MellaZoFeatureData> clarityList = getClarityList();
        // The fixed label is kept when clarityId is blank or no id matches. With the built-in
        // list, "normal" returns the first entry's title.
        if (CollectionUtils.isEmpty(clarityList) || StringUtils2.isBlank(clarityId)) return result;
        for (MellaZoFeatureData item : clarityList) {
            if (item != null && clarityId.equals(item.id)) {
                result = item.title;
                break;
            }
        }
        return result;
    }

    public String getFeatureTitle(String featureId) {
        String result = "风格";
        List<MellaZoFeatureData> featureList = getFeatureList();
        if (CollectionUtils.isEmpty(featureList) || StringUtils2.isBlank(featureId)) return result;
        for (MellaZoFeatureData item : featureList) {
            if (item != null && featureId.equals(item.id)) {
                result = item.title;
                // A matched "auto" or "default" item still yields the generic label rather than
                // its own title. For example, "film" returns its built-in title, while "default"
                // returns the generic label.
                if ("auto".equals(featureId) || "default".equals(featureId)) {
                    result = "风格";
                }
                break;
            }
        }
        return result;
    }

    public String getFeatureIconUrl(String featureId) {
        // This bundled asset name is returned for a blank id, for "auto" or "default", and when no
        // item matches.
        String result = "search_page_ai_pic_style_fun_icon.png";
        List<MellaZoFeatureData> featureList = getFeatureList();
        if (CollectionUtils.isEmpty(featureList) || StringUtils2.isBlank(featureId)) return result;
        if ("auto".equals(featureId) || "default".equals(featureId)) return result;
        for (MellaZoFeatureData item : featureList) {
            if (item != null && featureId.equals(item.id)) {
                // A non-blank iconUrl wins. Otherwise the path joins packSavePath and the item's
                // icon with the platform separator: "/data/pack" and "a.png" give
                // "/data/pack/a.png" on Android.
                if (StringUtils2.isNotBlank(item.iconUrl)) {
                    result = item.iconUrl;
                } else {
                    // fall back to the icon inside the downloaded image pack
                    result = packSavePath + File.separator + item.icon;
                }
                break;
            }
        }
        return result;
    }

    public String getPolishTitle(String polishId) {
        String result = "智能润色";
        List<MellaZoFeatureData> polishList = getPolishList();
        // getPolishList is never empty, so in practice only a blank polishId swaps in the id
        // stored under "ai_pic_auto_polish_id". With the built-in list, a stored "autoPolish"
        // resolves to its title. The preference's fallback value matches no id, so it leaves the
        // initial title in place.
        if (CollectionUtils.isEmpty(polishList) || StringUtils2.isBlank(polishId)) {
            polishId = PrefsUtil.getString("ai_pic_auto_polish_id", "智能润色");
        }
        for (MellaZoFeatureData item : polishList) {
            if (item != null && polishId.equals(item.id)) {
                result = item.title;
                break;
            }
        }
        return result;
    }

    /**
     * This does not call ensureLoaded, so it returns null until another getter has loaded a record
     * or an update has arrived.
     */
    public String getPackSavePath() {
        return packSavePath;
    }
}
