/*
 * Chooses a compression rule for a picture from a business name, a picture type and an optional
 * capture mode, using two stores. Rules from the CMS service under "cms_camera_pic_compress" live
 * in configList; the constructor loads them once and onMultiDataChanged replaces them. Built-in
 * rules are put once into configMap under keys of the form picType_bizName, some with a trailing
 * _captureModeName. getConfig searches the CMS list, then the map, and builds a fresh default when
 * neither matches. getMaxCaptureSize reads a separate CMS entry and touches neither store.
 */
package com.alrivik.feature.study.edit.task.config;

import android.text.TextUtils;
import android.util.Size;

import androidx.annotation.Nullable;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.study.edit.task.config.PicCompressConfig.Source;
import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE;
import com.alrivik.feature.study.main.camera.base.CaptureMaxSizeCmsData;
import com.ucweb.common.util.SystemUtil;

import app.context2.Logger2;

import app.util5.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.placeholder4.WelleVex2CloseClickListener;

public class PicCompressConfigManager implements MultiDataConfigListener<PicCompressConfig> {

    /**
     * These are the CMS rules, each tagged Source.CMS. The field is null when CMS gave nothing,
     * and each update replaces the whole list rather than editing it.
     */
    private List<PicCompressConfig> configList;
    /**
     * These are the built-in rules, filled only in the constructor. getConfig consults this map
     * after the CMS list, and a key absent from it leads to a freshly made default.
     */
    private Map<String,PicCompressConfig> configMap;

    PicCompressConfigManager(WelleVex2CloseClickListener welleVex2CloseClickListener)
    {
        // Loading from CMS runs under the instance lock. If the load throws, the exception goes to
        // Logger2.f, configList stays null, and the listener is still registered below.
        synchronized (this) {
            try
            {
                final CMSMultiData<PicCompressConfig> multiData = CMSService.getInstance().getMultiDataConfig("cms_camera_pic_compress", PicCompressConfig.class);
                updateConfigList(multiData);
            }
            catch (Exception e)
            {
                Logger2.f("",e);
            }
            // The listener is registered after the first load, so any later change from CMS
            // replaces the list read just above.
            CMSService.getInstance().addMultiDataConfigListener("cms_camera_pic_compress", false, this);
        }

        // key: 图片类型(origin/ui/algorithm)_业务名
        configMap = new HashMap<>();
        // Each scan business gets either the hardcoded set, which adds per-capture-mode algorithm
        // keys, or the default set, which has none; SystemUtil.q() decides which. getConfig can
        // find a mode-specific built-in rule for these names only when the hardcoded set was used.
        if(SystemUtil.q()){
            putHardcodedConfigs("scan_document");
        }
        else {
            putDefaultConfigs("scan_document");
        }

        if(SystemUtil.q()){
            putHardcodedConfigs("paper");
        }
        else {
            putDefaultConfigs("paper");
        }
        if(SystemUtil.q()){
            putHardcodedConfigs("screen_recorder");
        }
        else {
            putDefaultConfigs("screen_recorder");
        }

        if(SystemUtil.q()){
            putHardcodedConfigs("scan_book");
        }
        else {
            putDefaultConfigs("scan_book");
        }

        if(SystemUtil.q()){
            putHardcodedConfigs("line_draw");
        }
        else {
            putDefaultConfigs("line_draw");
        }
        if(SystemUtil.q()){
            putHardcodedConfigs("test_paper_scan");
        }
        else {
            putDefaultConfigs("test_paper_scan");
        }

        if(SystemUtil.q()){
            putHardcodedConfigs("question_practice");
        }
        else {
            putDefaultConfigs("question_practice");
        }

        // Sign keeps one algorithm rule either way. Only maxShortLength differs: 2048 when
        // SystemUtil.q() is true, 1024 otherwise.
        if(SystemUtil.q()){
            PicCompressConfig config = new PicCompressConfig();
            config.bizName = "sign";
            config.compressRatio = 0.8f;
            config.maxFileSize = 2*1024*1024L;
            config.maxShortLength = 2048;
            configMap.put("algorithm_sign", config);
        }else {
            PicCompressConfig config = new PicCompressConfig();
            config.bizName = "sign";
            config.compressRatio = 0.8f;
            config.maxFileSize = 2*1024*1024L;
            config.maxShortLength = 1024;
            configMap.put("algorithm_sign", config);
        }



        // The three calculate rules share ratio 0.8 and a 2000 long side. Only the ui entry sets
        // inSampleLength, to 2000; the algorithm and origin entries leave it at -1.
        PicCompressConfig config;
        config = new PicCompressConfig();
        config.bizName = "calculate";
        config.compressRatio = 0.8f;
        config.maxFileSize = 300 * 1024L;
        config.maxLongLength = 2000;
        configMap.put("algorithm_calculate", config);

        config = new PicCompressConfig();
        config.bizName = "calculate";
        config.compressRatio = 0.8f;
        config.maxFileSize = 300 * 1024L;
        config.maxLongLength = 2000;
        config.inSampleLength = 2000;
        configMap.put("ui_calculate", config);

        config = new PicCompressConfig();
        config.bizName = "calculate";
        config.compressRatio = 0.8f;
        // 3 * 1024 * 1024 = 3 MiB, above the other calculate entries at 300 KiB.
        config.maxFileSize = 3 * 1024 * 1024L;
        config.maxLongLength = 2000;
        configMap.put("origin_calculate", config);

        config = new PicCompressConfig();
        config.bizName = "ocrtranslate";
        config.compressRatio = 0.88f;
        // 1024*1024 is int arithmetic widened to long, giving 1048576 bytes (1 MiB), far below int
        // overflow.
        config.maxFileSize = 1024*1024;
        config.maxShortLength = 960;
        configMap.put("algorithm_ocrtranslate", config);

        config = new PicCompressConfig();
        config.bizName = "new_ocrtranslate";
        config.compressRatio = 0.88f;
        // 5242880 bytes is 5 * 1024 * 1024, or 5 MiB. The word, table, formula and pictureword
        // rules below use the same cap.
        config.maxFileSize = 5242880L;
        config.maxLongLength = 2000;
        config.maxShortLength = 700;
        configMap.put("algorithm_new_ocrtranslate", config);

        config = new PicCompressConfig();
        config.bizName = "word";
        config.compressRatio = 0.88f;
        config.maxFileSize = 5242880L;
        config.maxLongLength = 2000;
        config.maxShortLength = 700;
        configMap.put("algorithm_word", config);

        config = new PicCompressConfig();
        config.bizName = "table";
        config.compressRatio = 0.88f;
        config.maxFileSize = 5242880L;
        config.maxLongLength = 3000;
        config.maxShortLength = 700;
        configMap.put("algorithm_table", config);

        config = new PicCompressConfig();
        config.bizName = "formula";
        config.compressRatio = 0.88f;
        config.maxFileSize = 5242880L;
        config.maxLongLength = 2000;
        config.maxShortLength = 700;
        configMap.put("algorithm_formula", config);

        config = new PicCompressConfig();
        config.bizName = "pictureword";
        config.compressRatio = 0.88f;
        config.maxFileSize = 5242880L;
        config.maxLongLength = 2000;
        config.maxShortLength = 700;
        configMap.put("algorithm_pictureword", config);

        // Eraser alone keeps full quality, with ratio 1.0, a 6291456-byte cap (6 MiB) and a 4000
        // long side.
        config = new PicCompressConfig();
        config.bizName = "eraser";
        config.compressRatio = 1.0f;
        config.maxFileSize = 6291456L;
        config.maxLongLength = 4000;
        configMap.put("algorithm_eraser", config);

        config = new PicCompressConfig();
        config.bizName = "eraser_contour";
        config.compressRatio = 0.88f;
        config.maxFileSize = 1024*1024L;
        config.maxLongLength = 2000;
        configMap.put("algorithm_eraser_contour", config);


        // The license rules depend on SystemUtil.q(). When it is true they cap pixel counts at
        // 4000*4000 = 16,000,000 and set no side length. Otherwise they cap the long side at 1500
        // and leave both pixel limits at 0.
        if(SystemUtil.q()){
            config = new PicCompressConfig();
            config.bizName = "license";
            config.compressRatio = 1.0f;
            config.maxFileSize = 3 * 1024 * 1024L;
            config.maxAlbumPixelSize = 4000*4000L;
            config.maxShootPixelSize = 4000*4000L;
            configMap.put("algorithm_license", config);

            config = new PicCompressConfig();
            config.bizName = "license";
            config.compressRatio = 0.88f;
            // 1.5 * 1024 * 1024L is computed as the double 1572864.0, then cast to 1572864 bytes.
            // The same expression recurs below.
            config.maxFileSize = (long)(1.5 * 1024 * 1024L);
            config.maxAlbumPixelSize = 4000*4000L;
            config.maxShootPixelSize = 4000*4000L;
            configMap.put("detect_license", config);
        }else {
            config = new PicCompressConfig();
            config.bizName = "license";
            config.compressRatio = 1.0f;
            config.maxFileSize = 3 * 1024 * 1024L;
            config.maxLongLength = 1500;
            configMap.put("algorithm_license", config);

            config = new PicCompressConfig();
            config.bizName = "license";
            config.compressRatio = 0.88f;
            config.maxFileSize = (long)(1.5 * 1024 * 1024L);
            config.maxLongLength = 1500;
            configMap.put("detect_license", config);
        }


        // origin_common matches algorithm_common except that it also sets both pixel limits to
        // 16,000,000.
        config = new PicCompressConfig();
        config.bizName = "common";
        config.compressRatio = 0.88f;
        config.maxFileSize = (long)(1.5 * 1024 * 1024L);
        config.maxLongLength = 2048;
        configMap.put("algorithm_common", config);
        config = new PicCompressConfig();
        config.bizName = "common";
        config.compressRatio = 0.88f;
        config.maxFileSize = (long)(1.5 * 1024 * 1024L);
        config.maxLongLength = 2048;
        config.maxAlbumPixelSize = 4000*4000L;
        config.maxShootPixelSize = 4000*4000L;
        configMap.put("origin_common", config);

        // 1536 * 1024L is 1572864 bytes, the same 1.5 MiB as the cast expressions but written in
        // integer form. The pixel limits are 1500*1500 = 2,250,000.
        config = new PicCompressConfig();
        config.bizName = "qr_code_collection";
        config.compressRatio = 0.8f;
        config.maxFileSize = 1536 * 1024L;
        config.maxAlbumPixelSize = 1500*1500L;
        config.maxShootPixelSize = 1500*1500L;
        configMap.put("origin_qr_code_collection", config);

        config = new PicCompressConfig();
        config.bizName = "study_image";
        config.compressRatio = 0.85f;
        config.maxFileSize = (long)(1.5 * 1024 * 1024L);
        configMap.put("algorithm_study_image", config);
        config = new PicCompressConfig();
        config.bizName = "study_image";
        config.compressRatio = 0.85f;
        config.maxFileSize = (long)(1.5 * 1024 * 1024L);
        configMap.put("origin_study_image", config);

        config = new PicCompressConfig();
        config.bizName = "organize_query_collect";
        config.compressRatio = 0.85f;
        // 0.8 * 1024 * 1024 is 838860.8, which the cast truncates to 838860 bytes.
        config.maxFileSize = (long)(0.8 * 1024 * 1024L);
        config.maxShortLength = 600;
        configMap.put("origin_organize_query_collect", config);
    }

    /**
     * The JVM loads the holder class on the first call and initialises it once. The instance, with
     * its CMS read and map filling, is therefore built lazily and only once.
     */
    public static PicCompressConfigManager getInstance()
    {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Returns the longest side allowed for a capture, never below 4000. CMS values are floored at
     * 3000 for width and 4000 for height before the larger side is taken. With no CMS data, 4500
     * and 6000 give 6000; CMS values of 2000 and 3000 become 3000 and 4000 and give 4000.
     */
    public static int getMaxCaptureSize() {
        CMSData<CaptureMaxSizeCmsData> cmsData = CMSService.getInstance().getDataConfig("cms_camera_max_capture_size", CaptureMaxSizeCmsData.class);
        int maxWidth;
        int maxHeight;
        if (cmsData == null || cmsData.getBizDataList() == null || cmsData.getBizDataList().isEmpty()) {
            // 3倍的常规分辨率(1500*2000)
            maxWidth = 4500;
            maxHeight = 6000;
        } else {
            // Only the first entry of the CMS list is used.
            CaptureMaxSizeCmsData captureMaxSizeCmsData = cmsData.getBizDataList().get(0);
            maxWidth = captureMaxSizeCmsData.maxWidth;
            maxHeight = captureMaxSizeCmsData.maxHeight;
        }

        Size size = new Size(Math.max(maxWidth, 3000), Math.max(maxHeight, 4000));
        return Math.max(Math.max(size.getWidth(), size.getHeight()), 4000);
    }

    /**
     * Registers three rules for bizName under the algorithm_, origin_ and ui_ prefixes. None is
     * tied to a capture mode and none sets source. The ui rule uses a 5 MiB cap, a 1024 short side
     * and an inSampleLength of 2000.
     */
    private void putDefaultConfigs(String bizName) {
        PicCompressConfig config;
        config = new PicCompressConfig();
        config.bizName = bizName;
        config.compressRatio = 0.88f;
        config.maxFileSize = 1536 * 1024L;
        config.maxLongLength = 1500;
        configMap.put("algorithm_" + bizName, config);

        config = new PicCompressConfig();
        config.compressRatio = 0.88f;
        config.maxFileSize = 1024*1024L;
        config.maxLongLength = 2048;
        configMap.put("origin_" + bizName, config);

        config = new PicCompressConfig();
        config.bizName = bizName;
        config.compressRatio = 0.88f;
        config.maxFileSize = 1024 * 1024 * 5L;
        config.maxShortLength = 1024;
        config.inSampleLength = 2000;
        configMap.put("ui_" + bizName, config);
    }

    /**
     * Registers six rules for bizName, each tagged Source.HARDCODE and limited by pixel count
     * instead of side length. There are origin and algorithm rules without a mode, plus algorithm
     * rules for the LOW, MIDDLE, NORMAL and HIGH_QUALITY capture modes, whose caps rise from
     * 2000*2000 to 4000*4000 pixels.
     */
    private void putHardcodedConfigs(String bizName)
    {
        PicCompressConfig config;

        config = new PicCompressConfig();
        config.source = Source.HARDCODE;
        config.bizName = bizName;
        config.compressRatio = 0.85f;
        config.maxFileSize = 1536 * 1024L;
        config.maxAlbumPixelSize = 4000*4000L;
        config.maxShootPixelSize = 4000*4000L;
        configMap.put("algorithm_" + bizName, config);

        config = new PicCompressConfig();
        config.source = Source.HARDCODE;
        config.bizName = bizName;
        config.compressRatio = 0.85f;
        config.maxFileSize = 3 * 1024 * 1024L;
        config.maxAlbumPixelSize = 4000*4000L;
        config.maxShootPixelSize = 6000*6000L;
        // Only the origin rule lets shot pictures reach 6000*6000 = 36,000,000 pixels; album
        // pictures stay at 16,000,000.
        configMap.put("origin_" + bizName, config);

        config = new PicCompressConfig();
        config.source = Source.HARDCODE;
        config.bizName = bizName;
        config.compressRatio = 0.80f;
        config.maxFileSize = 2 * 1024 * 1024L;
        config.maxAlbumPixelSize = 2000*2000L;
        config.maxShootPixelSize = 2000*2000L;
        // The key is the algorithm key plus "_" and the mode's getName(), the same form getConfig
        // builds when a capture mode is given.
        configMap.put("algorithm_" + bizName + "_" + CAPTURE_MODE.LOW.getName(), config);

        config = new PicCompressConfig();
        config.source = Source.HARDCODE;
        config.bizName = bizName;
        config.compressRatio = 0.85f;
        config.maxFileSize = 2 * 1024 * 1024L;
        config.maxAlbumPixelSize = 2500*2500L;
        config.maxShootPixelSize = 2500*2500L;
        configMap.put("algorithm_" + bizName + "_" + CAPTURE_MODE.MIDDLE.getName(), config);

        config = new PicCompressConfig();
        config.source = Source.HARDCODE;
        config.bizName = bizName;
        config.compressRatio = 0.85f;
        config.maxFileSize = 3 * 1024 * 1024L;
        config.maxAlbumPixelSize = 3000*3000L;
        config.maxShootPixelSize = 3000*3000L;
        configMap.put("algorithm_" + bizName + "_" + CAPTURE_MODE.NORMAL.getName(), config);

        config = new PicCompressConfig();
        config.source = Source.HARDCODE;
        config.bizName = bizName;
        config.compressRatio = 0.85f;
        config.maxFileSize = 3 * 1024 * 1024L;
        config.maxAlbumPixelSize = 4000*4000L;
        config.maxShootPixelSize = 4000*4000L;
        configMap.put("algorithm_" + bizName + "_" + CAPTURE_MODE.HIGH_QUALITY.getName(), config);
    }


    /**
     * Replaces configList from CMS data. Null data gives null. Data whose list is null but whose
     * data id is not blank gives an empty list. Otherwise the CMS list itself is kept and each
     * entry is stamped Source.CMS. getConfig treats null and empty lists alike.
     */
    private void updateConfigList(CMSMultiData<PicCompressConfig> multiData)
    {
        List<PicCompressConfig> configList = multiData != null ? multiData.getBizDataList() : null;
        if (configList == null && multiData != null && !StringUtils2.isBlank(multiData.getDataId()))
        {
            configList = new ArrayList<>();
        }
        this.configList = configList;
        if (this.configList != null)
        {
            for (PicCompressConfig config : this.configList)
            {
                config.source = Source.CMS;
            }
        }
    }

    /**
     * With a capture mode, the order is: a CMS entry matching bizName, picType and mode; the
     * built-in picType_bizName_mode rule; a modeless CMS entry; the built-in picType_bizName rule;
     * a fresh default. Without a mode, it is: a modeless CMS entry, the built-in rule, the
     * default. Example: paper, algorithm and LOW, with CMS holding only a modeless paper/algorithm
     * entry. That entry becomes fallbackConfig, but if SystemUtil.q() was true, algorithm_paper_
     * plus LOW's name exists and the built-in rule replaces it.
     */
    public PicCompressConfig getConfig(String bizName, String picType, @Nullable CAPTURE_MODE captureMode) {
        PicCompressConfig pelreTo = null;
        // 未指定拍摄模式的 CMS 配置，在指定了拍摄模式但无匹配时兜底
        PicCompressConfig fallbackConfig = null;

        // NOT_SET is treated as no mode, so it never forms a mode-specific key.
        if (captureMode == CAPTURE_MODE.NOT_SET) {
            captureMode = null;
        }

        if (configList != null && configList.size() > 0) {
            List<PicCompressConfig> subConfigs = new ArrayList<>();
            for (PicCompressConfig config : configList) {
                // Filtering on both bizName and picType first means the capture mode is only
                // weighed among entries for this exact pair.
                if (StringUtils2.equalsIgnoreCaseLength(config.bizName, bizName)
                        && StringUtils2.equalsIgnoreCaseLength(config.picType, picType)) {
                    subConfigs.add(config);
                }
            }
            if (subConfigs.size() > 0) {
                // When several entries match, the last one in CMS list order wins, for both
                // pelreTo and fallbackConfig.
                for (PicCompressConfig subConfig : subConfigs) {
                    // An entry without captureMode is the answer when no mode was asked for and
                    // only a fallback when one was. Entries that name a captureMode are ignored
                    // when no mode was asked for.
                    if (TextUtils.isEmpty(subConfig.captureMode)) {
                        if (captureMode == null) {
                            pelreTo = subConfig;
                        } else {
                            fallbackConfig = subConfig;
                        }
                    } else if (captureMode != null && TextUtils.equals(subConfig.captureMode, captureMode.getName())) {
                        pelreTo = subConfig;
                    }
                }
                if (pelreTo != null) {
                    return pelreTo;
                }
                // No CMS entry matched the mode, so the modeless CMS entry, if any, is held while
                // the built-in map is checked.
                pelreTo = fallbackConfig;
            }
        }
        PicCompressConfig config = null;
        if (captureMode != null) {
            String key = picType + "_" + bizName + "_" + captureMode.getName();
            config = configMap.get(key);
        }
        // A built-in mode-specific rule takes precedence over the modeless CMS fallback.
        if (config != null) {
            pelreTo = config;
        }
        else if (pelreTo == null){
            PicCompressConfig globConfig = null;
            String key = picType + "_" + bizName;
            globConfig = configMap.get(key);
            // An unknown pair gets a new object on every call, with ratio 0.9, a 1 MiB cap and a
            // 2048 long side. Rules from the map or the CMS list are shared objects returned again
            // on later calls.
            if (globConfig == null) {
                globConfig = new PicCompressConfig();
                globConfig.source = Source.HARDCODE;
                globConfig.compressRatio = 0.9f;
                globConfig.maxFileSize = 1024*1024L;
                globConfig.maxLongLength = 2048;
            }
            pelreTo = globConfig;
        }
        return pelreTo;
    }

    /**
     * The CMS service calls this on each change to the list. updateConfigList swaps in the whole
     * list, and configMap stays as the constructor built it.
     */
    @Override
    public void onMultiDataChanged(String dataId, CMSMultiData<PicCompressConfig> multiData, boolean isFirstTime)
    {
        updateConfigList(multiData);
    }


    private static class SingletonHolder
    {
        static PicCompressConfigManager INSTANCE = new PicCompressConfigManager(null);
    }
}
