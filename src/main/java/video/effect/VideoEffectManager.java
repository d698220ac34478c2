/*
 * Keeps the video effect list and drives the player's filter options. Effect definitions come from
 * effect.json in the resource manager's directory, or from the bundled asset when that read is
 * empty, and a "close" entry is put at index 0. applyEffect registers every filter on a new
 * player, disabled, then enables the chosen one and tracks it in currentIndex and
 * currentFilterName. checkAiConditions combines config, device and guide-image checks and records
 * each outcome in conditionParams. One shared instance is created through the holder class.
 */
package video.effect;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.video.VideoViewAdapter;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.stat.VideoStatKeys;
import com.alrivik.ui.resource.ResourceUtil;

import app.video.VideoUtil;

import app.util5.StringUtils2;

import appenv.AppEnvironment;

import app.sysinfo.ScreenUtil;

import video.settings.PlayerOptionHelper;

import cms.PelreTo;

import app.file2.FileUtils3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoEffectManager implements EffectResourceManager.EffectListener {
    /**
     * Index into effects of the active effect; 0 is the prepended close entry and means no filter
     * is enabled.
     */
    private int currentIndex = 0;
    private VideoViewAdapter player = null;
    /**
     * Id of the filter enabled on the player: null before any effect is applied, and "" after
     * closing.
     */
    private String currentFilterName;
    /**
     * Close entry at index 0, then the parsed effects; null makes loadEffects rebuild it.
     */
    private ArrayList<EffectItem> effects;
    /**
     * Cached raw JSON; loadEffects reads files only while this is null.
     */
    private String effectJson;
    /**
     * Set once the effect directory path is non-empty, even when that read comes back empty and
     * the asset is used.
     */
    private boolean fromLocalFile = false;
    // 滤镜开关参数动态化，0为关闭滤镜，1为打开滤镜
    private int animeSwitch = -1;
    // 设备条件是否已检查
    private boolean conditionsChecked = false;
    /**
     * Device verdict worked out on the first checkAiConditions call and reused on later calls.
     */
    private boolean canUseEffect = false;
    /**
     * Used by resetFilter and toggleAnimeSwitch to disable or apply filters on a player.
     */
    private FilterManager fpsController = new FilterManager();

    @NonNull
    private Map<String, String> conditionParams = new HashMap<>();

    private EffectResourceManager resourceManager;
    private DeviceCapability deviceChecker;

    /**
     * Registers as the resource manager's listener and loads the effects at once, so effects is
     * non-null after construction.
     */
    public VideoEffectManager() {
        this.resourceManager = new EffectResourceManager();
        this.resourceManager.setCallback(this);
        this.deviceChecker = DeviceCapability.getInstance();
        loadEffects();
    }

    /**
     * The instance is built when this holder class is first initialized, which happens on the
     * first getInstance call.
     */
    static final class InstanceHolder {
        private static final VideoEffectManager instance = new VideoEffectManager();

        static VideoEffectManager getInstance() {
            return instance;
        }
    }

    public static VideoEffectManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Sets the target frame rate to 60 only when the remote flag (default false) and intelligent
     * cinema are both on; otherwise the player is left unchanged.
     */
    public void enableHighFps(VideoViewAdapter task) {
        int baseValue = VideoUtil.baseValue;
        if (!PelreTo.getBoolean("intelligent_cinema_high_fps_enable", false)) {
            return;
        }
        if (!VideoUtil.isIntelligentCinemaEnabled()) {
            return;
        }
        PlayerOptionHelper.setStringOption(task, "rw.instance.set_target_fps", "60");
    }

    /**
     * Uses the same two gates as enableHighFps, then sets the target frame rate option to "0".
     */
    public void resetFps(VideoViewAdapter task) {
        int baseValue = VideoUtil.baseValue;
        if (!PelreTo.getBoolean("intelligent_cinema_high_fps_enable", false)) {
            return;
        }
        if (!VideoUtil.isIntelligentCinemaEnabled()) {
            return;
        }
        PlayerOptionHelper.setStringOption(task, "rw.instance.set_target_fps", "0");
    }

    /**
     * True only when the CMS switch reads "1" (default "0") and the global rendering filter option
     * is enabled.
     */
    public boolean isRenderingFilterEnabled() {
        if (!"1".equals(CMSService.getInstance().getParamConfig("cms_apollo_effect_switch", "0"))) {
            return false;
        }
        return VideoUtil.isGlobalOptionEnabled("ro.global.feature.rendering_filter");
    }

    public List<EffectItem> getEffects() {
        // 重新检查本地的effect.json文件
        String filePath = resourceManager.getEffectDir();
        // The concatenated path is never empty, so fromLocalFile alone decides whether the cached
        // list and JSON are dropped and reloaded.
        if (!TextUtils.isEmpty(filePath + "/effect.json")) {
            if (!fromLocalFile) {
                effects = null;
                effectJson = null;
                loadEffects();
            }
        }
        return effects;
    }

    /**
     * Gives "original" for index 0, the active item's stat while the index is in range, and ""
     * otherwise.
     */
    public String getCurrentStat() {
        if (currentIndex == 0) {
            return "original";
        }
        if (effects != null && currentIndex < effects.size()) {
            return effects.get(currentIndex).stat;
        }
        return "";
    }

    /**
     * Expects effects to be loaded and index to be non-negative; only the upper bound is checked.
     * For a player other than the stored one (compared by reference), every entry is removed,
     * re-added with resPath and disabled first. Example: with "A" active at index 1, applying
     * index 2 with id "B" disables A, enables B, sends "B;config", and sets currentFilterName to
     * "B".
     */
    public void applyEffect(VideoViewAdapter task, int index, PlayerCallBackData data) {
        // 不支持插帧的设备，调用resetFps关闭插帧
        if (!VideoUtil.isGlobalOptionEnabled("ro.global.feature.video_interpolation")) {
            resetFps(task);
        }

        if (this.player != task) {
            this.player = task;
            //初始化特效
            String resPath = resourceManager.getEffectFilePath() + "/";
            for (EffectItem effect : effects) {
                // Example: id "warm" and config "k=1" give "warm;k=1&resPath=<effect file path>/".
                String updateArgs = effect.id + ";" + effect.config + "&resPath=" + resPath;
                PlayerOptionHelper.setStringOption(this.player, "rw.instance.remove_filter", effect.id);
                PlayerOptionHelper.setStringOption(this.player, "rw.instance.add_filter", updateArgs);
                PlayerOptionHelper.setStringOption(this.player, "rw.instance.disable_filter", effect.id);
            }
        }

        if (index >= effects.size()) {
            return;
        }
        // Index 0 turns off the active filter, clears the tracked state and tells the caller no
        // refresh is needed.
        if (index == 0) {
            PlayerOptionHelper.setStringOption(this.player, "rw.instance.disable_filter", currentFilterName);
            currentIndex = 0;
            currentFilterName = "";
            if (data != null) {
                data.setRefreshRequested(false);
            }
            return;
        }
        EffectItem effect = effects.get(index);
        // Later updates send only "id;config"; resPath was supplied when the filter was added.
        String updateArgs = effect.id + ";" + effect.config;
        // The same filter is re-enabled with fresh parameters; there is no other filter to
        // disable.
        if (currentFilterName != null && currentFilterName.equals(effect.id)) {
            PlayerOptionHelper.setStringOption(this.player, "rw.instance.enable_filter", effect.id);
            PlayerOptionHelper.setStringOption(this.player, "rw.instance.update_filter_parameters", updateArgs);
            currentIndex = index;
        } else {
            PlayerOptionHelper.setStringOption(this.player, "rw.instance.disable_filter", currentFilterName);
            PlayerOptionHelper.setStringOption(this.player, "rw.instance.enable_filter", effect.id);
            PlayerOptionHelper.setStringOption(this.player, "rw.instance.update_filter_parameters", updateArgs);
            currentFilterName = effect.id;
            currentIndex = index;
        }
        if (data != null) {
            data.setRefreshRequested(true);
        }
    }

    /**
     * Returns the cached list when there is one. Otherwise it parses the JSON, keeps only entries
     * with a non-empty id and name, and puts the close entry in front. Example: three entries, one
     * with no name, give a list of size 3: the close entry and two effects.
     */
    public List<EffectItem> loadEffects() {
        if (effects == null) {
            effects = new ArrayList<>();
        } else {
            return effects;
        }

        if (effectJson == null) {
            String filePath = resourceManager.getEffectDir();
            if (!TextUtils.isEmpty(filePath)) {
                effectJson = FileUtils3.readFile(filePath + "/effect.json");
                fromLocalFile = true;
            }

            if (StringUtils2.isEmpty(effectJson)) {
                effectJson = FileUtils3.readAssetFile("apolloeffect/effect.json", AppEnvironment.getContext());
            }
        }

        try {
            JSONObject jsonObject = new JSONObject(effectJson);
            JSONArray effectsArray = jsonObject.getJSONArray("effects");
            for (int i = 0; i < effectsArray.length(); i++) {
                JSONObject effectObject = effectsArray.getJSONObject(i);
                EffectItem effect = new EffectItem(effectObject.optString("id", ""),
                        effectObject.optString("name", ""),
                        effectObject.optString("config", ""),
                        effectObject.optString("res", ""),
                        effectObject.optString("stat", ""));
                if (!TextUtils.isEmpty(effect.id) && !TextUtils.isEmpty(effect.name)) {
                    effects.add(effect);
                }
            }
        } catch (Exception e) {
            // On failure the list keeps the entries parsed before the error, and the close entry
            // is still added below.
            Log.e("VideoEffectManager", "Failed to parse effect list", e);
        }
        ArrayList<EffectItem> tempEffects = new ArrayList<>();
        // The close entry has an empty id and the stat "original", matching what index 0 reports
        // elsewhere.
        tempEffects.add(new EffectItem("", ResourceUtil.getString(R.string.video_setting_itme_video_effect_close), "", "", "original"));
        for (EffectItem effect : effects) {
            tempEffects.add(effect);
        }
        effects = tempEffects;
        return effects;
    }

    /**
     * True only when the CMS switch is on, v2 or v1 support is present, hardware acceleration is
     * off, the device passes, and both guide images are non-empty. Every check runs without
     * short-circuiting, so each flag is recorded even after an earlier one fails.
     */
    public boolean checkAiConditions() {
        boolean cmsSatisfy = AiEnhanceManager.ManagerHolder.instance.isCmsSwitchOn();
        conditionParams.put("ai_condition_cms_switch", cmsSatisfy ? "1" : "0");

        boolean isV2 = VideoUtil.hasFilterOption("VideoEnhanced2");
        // V2 also needs the effect file path to exist on disk.
        boolean supportV2 = isV2 && FileUtils3.exists(resourceManager.getEffectFilePath());
        conditionParams.put("ai_condition_support_v2", supportV2 ? "1" : "0");

        // V1 counts only when VideoEnhanced2 is absent, so at most one of the two versions is ever
        // true.
        boolean supportV1 = !VideoUtil.hasFilterOption("VideoEnhanced2") && VideoUtil.hasFilterOption("VideoEnhanced");
        conditionParams.put("ai_condition_support_v1", supportV1 ? "1" : "0");
        boolean condVersion = supportV2 || supportV1;
        boolean isHwaEnabled = "1".equals(CMSService.getInstance().getParamConfig("cms_video_new_render_hwa_enable", "0"));
        conditionParams.put("ai_condition_hwa_enable", isHwaEnabled ? "1" : "0");
        cmsSatisfy = cmsSatisfy && condVersion && !isHwaEnabled;

        boolean canUse;
        if (!conditionsChecked) {//只检查一次
            conditionsChecked = true;

            //不在白名单中
            String model = Build.MODEL;
            // The first list passes the device outright. Otherwise a match on the second list
            // denies it, and a device on neither list is judged by memory.
            if (!deviceChecker.isDevice1Allowed(model)) {
                conditionParams.put("ai_condition_in_use_list", "0");
                //在黑名单，不通过
                if (deviceChecker.isDevice2Allowed(model)) {
                    conditionParams.put("ai_condition_in_forbid_list", "1");
                    canUseEffect = false;
                } else {
                    conditionParams.put("ai_condition_in_forbid_list", "0");
                    //运存不足不通过
                    long total = ScreenUtil.getTotalMemory() / 1024L;
                    if (total > deviceChecker.getMemLimit()) {
                        conditionParams.put("ai_condition_memory_satisfy", "1");
                        canUseEffect = true;
                    } else {
                        conditionParams.put("ai_condition_memory_satisfy", "0");
                        canUseEffect = false;
                    }
                }
            } else {
                conditionParams.put("ai_condition_in_use_list", "1");
                canUseEffect = true;
            }
        }

        // On later calls the device lookup is skipped, and the device flags in the map still hold
        // the values from the first call.
        canUse = canUseEffect;

        conditionParams.put("ai_condition_can_use", canUse ? "1" : "0");

        cmsSatisfy = cmsSatisfy && canUse;

        String horizontalLowel = AiEnhanceManager.ManagerHolder.instance.getHorizontalGuideImage();
        String verticalLowel = AiEnhanceManager.ManagerHolder.instance.getVerticalGuideImage();
        boolean isHorizontalLowelGuideImageReady = !TextUtils.isEmpty(horizontalLowel);
        boolean isVerticalLowelGuideImageReady = !TextUtils.isEmpty(verticalLowel);
        boolean guideImageOk = isHorizontalLowelGuideImageReady && isVerticalLowelGuideImageReady;
        conditionParams.put("ai_condition_guide_image_horizontal_ready", isHorizontalLowelGuideImageReady ? "1" : "0");
        conditionParams.put("ai_condition_guide_image_vertical_ready", isVerticalLowelGuideImageReady ? "1" : "0");
        cmsSatisfy = cmsSatisfy && guideImageOk;

        return cmsSatisfy;
    }

    @NonNull
    public Map<String, String> getConditionParams() {
        return conditionParams;
    }

    /**
     * Sends event 2021 with the before and after values; any exception is swallowed, so reporting
     * never interrupts the caller.
     */
    public void reportColorTypeChange(String before, String after) {
        try {
            HashMap<String, String> args = new HashMap<>();
            args.put("before_colortype", before);
            args.put("after_colortype", after);
            StatAgent.onEvent(2021, VideoStatKeys.VideoToolColorblind, args);
        } catch (Exception e) {
        }
    }


    public int getCurrentIndex() {
        return currentIndex;
    }

    public void resetFilter(VideoViewAdapter task) {
      fpsController.disableFilters(task);
    }

    /**
     * Mirrors getCurrentStat but returns the display name; index 0 uses the close string resource.
     */
    public String getCurrentTitle() {
        if (currentIndex == 0) {
            return ResourceUtil.getString(R.string.video_setting_itme_video_effect_close);
        }
        if (effects != null && currentIndex < effects.size()) {
            return effects.get(currentIndex).name;
        }
        return "";
    }

    /**
     * On a player not seen before, this also registers every filter again before re-enabling the
     * current one.
     */
    public void reapplyCurrent(VideoViewAdapter task, PlayerCallBackData data) {
        applyEffect(task,currentIndex, data);
    }

    /**
     * Same rules as getCurrentStat, applied to an arbitrary index.
     */
    public String getStatAt(int index) {
        if (index == 0) {
            return "original";
        }
        if (effects != null && index < effects.size()) {
            return effects.get(index).stat;
        }
        return "";
    }

   //动甫开关切换特效
    public void toggleAnimeSwitch(VideoViewAdapter task) {
        if (resourceManager == null) {
            return;
        }
        // The default effects are applied with resPath added to each effect's own params map.
        fpsController.applyFilters(task, effect -> {
            // This local shadows the field, so the put changes effect.params, not the manager's
            // condition map.
            Map<String, String> conditionParams = effect.params;
            String resPath = resourceManager.getEffectFilePath() + "/";
            conditionParams.put("resPath", resPath);
        }, resourceManager.getDefaults());
        animeSwitch = animeSwitch == 0 ? 1 : 0;
        StringBuilder updateArgsBuilder = new StringBuilder("VideoEnhanced1:VideoEnhanced;");
        // With VideoEnhanced2 present no parameters are sent, though animeSwitch has already
        // flipped.
        if (VideoUtil.hasFilterOption("VideoEnhanced2")) {
        } else if (VideoUtil.hasFilterOption("VideoEnhanced")) {
            // Sends "VideoEnhanced1:VideoEnhanced;<anime params>&playAnimeSwitch=<0 or 1>".
            updateArgsBuilder.append(AiEnhanceManager.ManagerHolder.instance.getAnimeFilterParams()).append("&playAnimeSwitch=")
                    .append(animeSwitch);
            PlayerOptionHelper.setStringOption(task, "rw.instance.update_filter_parameters", updateArgsBuilder.toString());
        }
    }
}
