/*
 * Serves the search page's picture-template strip from the "ai_pic_template_good" CMS config and
 * warms caches for the templates it links to. The config is read lazily on the first
 * getTemplateList or getTemplateName call. That call also registers this singleton as a listener,
 * so onMultiDataChanged later replaces the enabled module and save path in place. getTemplateList
 * merges the enabled module's templates with operation-slot templates from MellaZoOperaManager, or
 * returns a built-in list when no usable module exists. preloadTemplateDetails gathers template
 * ids from that list and from AiVideoTemplateManager, fetches their details through a coroutine,
 * caches them in templateDetails and preloads cover images.
 */
package com.alrivik.feature.searchpage.cms;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bririlin.kmp_ai_studio.home.net.RequestCallBack;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTemplateContent;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTemplateData;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTemplatePlayInfo;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import collectionutil.CollectionUtils;
import config.ConfigManager;
import imagepreload.ImagePreloader;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import textutil.StringUtil;
import videopreload.ResourcePreloader;

public class MellaZoTemplateCmsModel implements MultiDataConfigListener<MellaZoTempModuleData> {

    /**
     * Holder idiom: the JVM initializes INSTANCE the first time getInstance touches this class, so
     * creation is lazy and happens once without explicit locking.
     */
    private static class InstanceHolder {
        private static MellaZoTemplateCmsModel INSTANCE = new MellaZoTemplateCmsModel();

    }

    public static MellaZoTemplateCmsModel getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Set to true by the first loadConfig call and never reset, so the CMS read and listener
     * registration happen once per process; later changes arrive only through onMultiDataChanged.
     */
    private final AtomicBoolean configLoaded = new AtomicBoolean(false);

    /**
     * First module whose templateStatus equals "enable", or null when none qualifies; null makes
     * getTemplateList fall back to the built-in templates and getTemplateName return an empty
     * string.
     */
    private MellaZoTempModuleData enabledModule;

    /**
     * Save path taken from the CMS config; it stays null until a config with a non-empty module
     * list is read, and is kept unchanged when an update carries no modules.
     */
    private String torleNiaSavePath;


    private synchronized void loadConfig() {
        // compareAndSet lets only the first caller through; the method is also synchronized, so a
        // concurrent second caller waits until the first has finished setting enabledModule
        // instead of returning early while it is still unset.
        if (!configLoaded.compareAndSet(false, true)) {
            return;
        }
        CMSMultiData<MellaZoTempModuleData> config =
                CMSService.getInstance().getMultiDataConfig("ai_pic_template_good", MellaZoTempModuleData.class);
        if (config != null && config.getBizDataList() != null && !config.getBizDataList().isEmpty()) {
            List<MellaZoTempModuleData> moduleList = config.getBizDataList();
            // Only the first enabled module is used; any later enabled modules in the list are
            // ignored.
            for (MellaZoTempModuleData module : moduleList) {
                if (module != null && "enable".equals(module.templateStatus)) {
                    enabledModule = module;
                    break;
                }
            }
            torleNiaSavePath = config.getTorleNiaSavePath();
        }
        // Registered even when the initial read found nothing, so a config that arrives later
        // still populates this model.
        CMSService.getInstance().addMultiDataConfigListener("ai_pic_template_good", MellaZoTempModuleData.class, false, this);
    }

    public String getTorleNiaSavePath() {
        return torleNiaSavePath;
    }

    /**
     * Reads the config if needed, then builds a new list on each call, so callers may modify the
     * returned list without touching the module's own templateList.
     */
    public List<MellaZoTemplateData> getTemplateList() {
        loadConfig();
        if (enabledModule != null && !CollectionUtils.isEmpty(enabledModule.templateList)) {
            // Sorts the module's own list in place, so the order persists in enabledModule for
            // later calls and for anyone else holding that list.
            Collections.sort(enabledModule.templateList, new TemplateSortComparator());
            // Caps the CMS share at limitCount: with limitCount 4 and 6 templates the first 4
            // sorted entries are kept, with limitCount 10 and 6 templates all 6 are.
            int realLimitCount = Math.min(enabledModule.limitCount, enabledModule.templateList.size());
            // subList is a view, so it is copied into a fresh ArrayList before operation entries
            // are appended.
            List<MellaZoTemplateData> retList = new ArrayList<>(enabledModule.templateList.subList(0, realLimitCount));

            List<MellaZoOperaTemplateData> mellaZoOperaTemplateDataList = MellaZoOperaManager.InstanceHolder.INSTANCE.getOperaTemplateList();
            if (!CollectionUtils.isEmpty(mellaZoOperaTemplateDataList)) {
                MellaZoTemplateData mellaZoTemplateData;
                for (MellaZoOperaTemplateData mellaZoOperaTemplateData : mellaZoOperaTemplateDataList) {
                    if (mellaZoOperaTemplateData == null) {
                        continue;
                    }
                    // Operation-slot entries are converted field by field; only id, image, link,
                    // weight and image extras are copied, so prompt, feature and size fields are
                    // not set from the operation data.
                    mellaZoTemplateData = new MellaZoTemplateData();
                    mellaZoTemplateData.templateId = mellaZoOperaTemplateData.templateId;
                    mellaZoTemplateData.image = mellaZoOperaTemplateData.image;
                    mellaZoTemplateData.linkUrl = mellaZoOperaTemplateData.linkUrl;
                    mellaZoTemplateData.templateWeight = mellaZoOperaTemplateData.templateWeight;
                    mellaZoTemplateData.imageExtData = mellaZoOperaTemplateData.imageExtData;
                    retList.add(mellaZoTemplateData);
                }
            }

            //cms和运营位混合排序
            Collections.sort(retList, new MixedTemplateComparator());
            // The more item is appended after the mixed sort so it always ends the list, and only
            // when the operation manager supplies a more link; its image comes from the same
            // manager.
            if (!TextUtils.isEmpty(MellaZoOperaManager.InstanceHolder.INSTANCE.getMoreLinkUrl())) {
                MellaZoTemplateData moreData = new MellaZoTemplateData();
                moreData.image = MellaZoOperaManager.InstanceHolder.INSTANCE.getMoreImage();
                moreData.isMoreItem = true;
                retList.add(moreData);
            }
            return retList;
        } else {
            // 兜底模板
            List<MellaZoTemplateData> retList = new ArrayList<>();
            MellaZoTemplateData mellaZoTemplateData1 = new MellaZoTemplateData();
            mellaZoTemplateData1.templateId = "film_20250223_2";
            mellaZoTemplateData1.prompt = "高清壁纸，风格写实，背景是富士山，山脚下有一列火车，周围环绕着盛开的樱花树，柔和的光线洒落。";
            mellaZoTemplateData1.featureId = "film";
            mellaZoTemplateData1.sizeId = "2:3";
            mellaZoTemplateData1.clarityId = "high";
            mellaZoTemplateData1.polishId = "disableAutoPolish";
            mellaZoTemplateData1.localIconPath = "search_page_ai_pic_template_one.png";
            retList.add(mellaZoTemplateData1);

            MellaZoTemplateData mellaZoTemplateData2 = new MellaZoTemplateData();
            mellaZoTemplateData2.templateId = "colored_pencil_20250223_10";
            mellaZoTemplateData2.prompt = "高度细节化，柔和的光线，彩色铅笔质感，一个长着金色长发的女孩，微张的嘴唇，背景有蝴蝶和粉色花朵。";
            mellaZoTemplateData2.featureId = "colored_pencil";
            mellaZoTemplateData2.sizeId = "2:3";
            mellaZoTemplateData2.clarityId = "high";
            mellaZoTemplateData2.polishId = "disableAutoPolish";
            mellaZoTemplateData2.localIconPath = "search_page_ai_pic_template_two.png";
            retList.add(mellaZoTemplateData2);

            MellaZoTemplateData mellaZoTemplateData3 = new MellaZoTemplateData();
            mellaZoTemplateData3.templateId = "3D_20250223_9";
            mellaZoTemplateData3.prompt = "一尊自由女神雕像坐在飞机的头等舱座位上，戴着粉红色的耳机和粉红色的眼镜，吹着粉红色的泡泡，透过窗户望向大海，手靠在扶手上，凝视着外面，构图注意力集中在雕像上，在背景中，透过窗户可以看到蓝天，自然光。";
            mellaZoTemplateData3.featureId = "3D";
            mellaZoTemplateData3.sizeId = "2:3";
            mellaZoTemplateData3.clarityId = "high";
            mellaZoTemplateData3.polishId = "disableAutoPolish";
            mellaZoTemplateData3.localIconPath = "search_page_ai_pic_template_third.png";
            retList.add(mellaZoTemplateData3);

            MellaZoTemplateData mellaZoTemplateData4 = new MellaZoTemplateData();
            mellaZoTemplateData4.templateId = "inset_20250225_6";
            mellaZoTemplateData4.prompt = "雪山下的松树，后景是一轮落日，中国艺术家风格，刺绣感。";
            mellaZoTemplateData4.featureId = "inset";
            mellaZoTemplateData4.sizeId = "2:3";
            mellaZoTemplateData4.clarityId = "high";
            mellaZoTemplateData4.polishId = "disableAutoPolish";
            mellaZoTemplateData4.localIconPath = "search_page_ai_pic_template_four.png";
            retList.add(mellaZoTemplateData4);

            MellaZoTemplateData mellaZoTemplateData5 = new MellaZoTemplateData();
            mellaZoTemplateData5.templateId = "top_20250223_5";
            mellaZoTemplateData5.prompt = "仰望星空的猫，背景是梵高的星空，油画风格。";
            mellaZoTemplateData5.featureId = "oil_painting";
            mellaZoTemplateData5.sizeId = "2:3";
            mellaZoTemplateData5.clarityId = "high";
            mellaZoTemplateData5.polishId = "disableAutoPolish";
            mellaZoTemplateData5.localIconPath = "search_page_ai_pic_template_five.png";
            retList.add(mellaZoTemplateData5);

            MellaZoTemplateData mellaZoTemplateData6 = new MellaZoTemplateData();
            mellaZoTemplateData6.templateId = "cyberpunk_20250223_21";
            mellaZoTemplateData6.prompt = "画面中一个宇航员，周围星光璀璨，宇航员伸手摘星，星星闪耀。";
            mellaZoTemplateData6.featureId = "cyberpunk";
            mellaZoTemplateData6.sizeId = "2:3";
            mellaZoTemplateData6.clarityId = "high";
            mellaZoTemplateData6.polishId = "disableAutoPolish";
            mellaZoTemplateData6.localIconPath = "search_page_ai_pic_template_six.png";
            retList.add(mellaZoTemplateData6);

            MellaZoTemplateData mellaZoTemplateData7 = new MellaZoTemplateData();
            mellaZoTemplateData7.templateId = "";
            mellaZoTemplateData7.prompt = "";
            mellaZoTemplateData7.featureId = "";
            mellaZoTemplateData7.sizeId = "";
            mellaZoTemplateData7.clarityId = "";
            mellaZoTemplateData7.polishId = "";
            mellaZoTemplateData7.isMoreItem = true;
            mellaZoTemplateData7.localIconPath = "search_page_ai_pic_template_more.png";
            retList.add(mellaZoTemplateData7);
            return retList;
        }
    }

    /**
     * Returns the enabled module's templateName, or an empty string rather than null when there is
     * no module or the name is empty.
     */
    public String getTemplateName() {
        loadConfig();
        if (enabledModule != null && StringUtil.isNotEmpty(enabledModule.templateName)) {
            return enabledModule.templateName;
        } else {
            return "";
        }
    }

    /**
     * Template details keyed by id from successful responses; entries are overwritten per id and
     * never removed, so ids dropped from the config remain cached.
     */
    private final Map<String, ASHomeIdeaTemplateData> templateDetails = new HashMap<>();
    /**
     * Start time of the last request in milliseconds; it is 0 initially, so the first call sees an
     * elapsed time far above a threshold such as the 30-second default.
     */
    private long lastRequestTime;
    /**
     * Set before a request is launched and cleared in both callbacks; while it is true, further
     * preload calls return immediately so requests do not overlap.
     */
    private boolean requestInFlight;
    public void preloadTemplateDetails() {
        // All three switches default to true; the image and video switches only matter once the
        // detail switch lets the method continue.
        boolean isCacheTemplateDetail = ConfigManager.getBoolean("mellazo_panel_template_preload", true);
        boolean isCacheImage = ConfigManager.getBoolean("mellazo_panel_template_preload_image", true);
        boolean isCachePlayInfo =ConfigManager.getBoolean("mellazo_panel_template_preload_video", true);

        if (!isCacheTemplateDetail) {
            return;
        }

        if (requestInFlight) {
            return;
        }

        //拿到全部cms的图片template id List
        LinkedHashSet<String> orderedUniqueIds = new LinkedHashSet<>();
        // Calling getTemplateList also triggers loadConfig and re-sorts the module templates as a
        // side effect.
        List<MellaZoTemplateData> mellaZoTemplateData = MellaZoTemplateCmsModel.getInstance().getTemplateList();
        for (MellaZoTemplateData modelData : mellaZoTemplateData) {
            if (StringUtil.isNotEmpty(modelData.linkUrl)) {
                // Entries whose linkUrl is empty, or for which URLUtil.n returns an empty value
                // for templateId, contribute no id.
                String id = URLUtil.n(modelData.linkUrl, "templateId");
                if (StringUtil.isNotEmpty(id)) {
                    orderedUniqueIds.add(id);
                }
            }
        }

        //拿到视频模板的Template id List
        List<AiVideoTemplateData> aiVideoTemplateData = AiVideoTemplateManager.InstanceHolder.INSTANCE.getTemplateList();
        for(AiVideoTemplateData modelData : aiVideoTemplateData) {
            if (StringUtil.isNotEmpty(modelData.linkUrl)) {
                String id = URLUtil.n(modelData.linkUrl, "templateId");
                if (StringUtil.isNotEmpty(id)) {
                    orderedUniqueIds.add(id);
                }
            }
        }

        boolean shouldRequest = false;
        // The threshold is in seconds while the clock is in milliseconds, hence the division by
        // 1000. With the default 30, a call 45 s after the last request always requests, and a
        // call 12 s after requests only if some collected id has no cached detail. Math.abs makes
        // a backwards clock change count as elapsed time rather than a negative value.
        float reqThreshold = ConfigManager.getNumber("mellazo_template_cache_req_threshold", 30);
        if ((Math.abs(System.currentTimeMillis() - lastRequestTime)/1000f) > reqThreshold) {
            shouldRequest = true;
        } else {
            for (String id : orderedUniqueIds) {
                if (templateDetails.get(id) == null) {
                    shouldRequest = true;
                    break;
                }
            }
        }

        if (!shouldRequest) {
            return;
        }

        // Video preloading is handed to ThreadManager.x on its own and does not depend on the
        // detail response.
        if(isCachePlayInfo) {
            ThreadManager.x(2, new Runnable() {
                @Override
                public void run() {
                    ResourcePreloader.INSTANCE.getManager().getVideoCache().preload();
                }
            }, 300);
        }

        // Timestamp and flag are set before the launch, so a failed request still restarts the
        // time window; ids missing from the cache keep later calls requesting within it.
        lastRequestTime = System.currentTimeMillis();
        requestInFlight = true;
        // http请求拿到templateDetail
        List<String> ids = Collections.unmodifiableList(new ArrayList<>(orderedUniqueIds));
        RequestCallBack requestCallBack = new RequestCallBack() {
            @Override
            public void onSuccess(Object r) {
                requestInFlight = false;
                // The callback result is cast unchecked to a list of template details.
                List<ASHomeIdeaTemplateData> data = (List<ASHomeIdeaTemplateData>) r;
                if (data != null) {
                    for (ASHomeIdeaTemplateData templateData : data) {
                        //取出来cover image，预加载到图库里面
                        templateDetails.put(templateData.getId(), templateData);
                        if (isCacheImage) {
                            // Cover precedence: image URL, then content image URL, then content
                            // cover URL, and a non-empty play-info video image replaces whichever
                            // was found. For a template with both an image URL and a video image,
                            // the video image is preloaded.
                            String coverUrl = null;
                            if (templateData.getImage() != null) {
                                coverUrl = templateData.getImage().getUrl();
                            }
                            if (StringUtil.isEmpty(coverUrl)) {
                                ASHomeIdeaTemplateContent content = templateData.getContent();
                                coverUrl = content != null ? content.getImageUrl() : null;
                                if (TextUtils.isEmpty(coverUrl)) {
                                    coverUrl = content != null ? content.getCoverUrl() : null;
                                }
                            }

                            ASHomeIdeaTemplatePlayInfo playInfo = templateData.getPlayInfo();
                            if (playInfo != null && !TextUtils.isEmpty(playInfo.getVideoImage())) {
                                coverUrl = playInfo.getVideoImage();
                            }
                            // Called with whatever URL resulted, which can be null when no source
                            // had one.
                            ImagePreloader.preload(null, coverUrl);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errCode, @Nullable String errMsg) {
                // Only the flag is cleared; cached details and lastRequestTime stay as they were.
                requestInFlight = false;
            }
        };
        // The request runs in a coroutine on the main dispatcher, which receives the id snapshot
        // and the callback and reports back through it.
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT, new MellaZoTemplateCmsModelHelper$getTemplateDetailList$1(ids, requestCallBack, null));
    }

    @Override
    public void onMultiDataChanged(String id, CMSMultiData<MellaZoTempModuleData> cmsMultiData, boolean isSnap) {
        // Cleared first so an update without an enabled module makes getTemplateList return the
        // built-in list instead of keeping the old module.
        enabledModule = null;
        if (cmsMultiData != null && cmsMultiData.getBizDataList() != null && !cmsMultiData.getBizDataList().isEmpty()) {
            List<MellaZoTempModuleData> moduleList = cmsMultiData.getBizDataList();
            for (MellaZoTempModuleData module : moduleList) {
                if (module != null && "enable".equals(module.templateStatus)) {
                    enabledModule = module;
                    break;
                }
            }
            torleNiaSavePath = cmsMultiData.getTorleNiaSavePath();
        }
    }
}
