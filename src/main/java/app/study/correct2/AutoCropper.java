/*
 * Decides whether automatic correction may run and, if it may, submits it as a task chain.
 * startCorrection links conversion of the cached image, edge detection, SmartCorrectNode and
 * compression with cached output, then hands the chain to a task manager. isAutoCropEnabled
 * checks, in order, that both models are ready, that the CMS switch reads "1" and that the device
 * meets a CMS-configured performance level. It returns false at the first failed check.
 */
package app.study.correct2;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import app.walle.ProcessListener;
import app.walle.SmartCorrectNode;
import app.util5.StringUtils2;
import app.study.imagemodel.OcrImageInfo;
import com.alrivik.feature.study.edit.CyleRioWindowManager;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.alrivik.feature.study.edit.task.process.ChainBuilderView;
import com.alrivik.feature.study.edit.task.process.PicCompressProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;
import com.alrivik.brivanix.alinnkit.image.BrivaNixImageJsApi;
import com.alrivik.brivanix.cache.CacheItem;
import com.ucweb.common.util.SystemUtil;

import fps.DevicePerformance;

/**
 * 自动摆正的控制由这里处理，根据配置，决定自动摆正是否生效，是否进行图片处理等等
 */
public class AutoCropper
{
    /**
     * 摆正并结合裁边完成后，使用图片缓存机制，将结果放入缓存
     */
    public static void startCorrection(String doneKey, CacheItem cacheItem, ProcessListener listener)
    {
        // The first factory turns cacheItem into decoded image input. DetectNodeFactory then adds
        // edge detection on that result, and correction and compression run after it.
        ProcessChainBuilder builder = new ChainBuilderView<>(ProcessChainBuilder.fromValue(cacheItem, OcrImageInfo.class)
                .thenChainFactory(new CacheInputConverter(cacheItem)))
                .thenChainFactory(new DetectNodeFactory())
                .then(new SmartCorrectNode<OcrImageInfo>("Correct"))
                .then(new PicCompressProcessNode<OcrImageInfo>("algorithm", true).setEnableCacheOutput(true).sendWhenFinish(1));
        PaperNodeTask nodeTask = new PaperNodeTask(builder);
        nodeTask.withBizName(doneKey);
        nodeTask.withTag("edgDetect");
        nodeTask.addListener(listener);
        OcrImageInfo imageInfo = new OcrImageInfo();
        PaperTaskManager.Builder2<OcrImageInfo> taskBuilder2 = new PaperTaskManager.Builder2<>();
        PaperTaskManager taskManager = taskBuilder2.build();
        taskManager.addTask(imageInfo, nodeTask);
    }

    private static final String TAG = "Correct";
    /**
     * 自动摆正是否可用，根据模型的下载情况，场景的开关，以及设备性能综合考量
     * @param travelEnabledSwitch 渠道的开关
     * @return true表示自动摆正可用，false表示不可用
     */
    public static boolean isAutoCropEnabled(String travelEnabledSwitch)
    {
        // 模型不可用
        if (!BrivaNixImageJsApi.ensureModuleReady(CyleRioWindowManager.PAPER_DETECT_MODE_ID) ||
                !BrivaNixImageJsApi.ensureModuleReady("baizheng"))
        {
            ULog.d(TAG, "摆正模型未下载");
            return false;
        }

        // The switch is off unless the CMS value is exactly "1". A missing key falls back to "0".
        boolean combineEnabled = "1".equals(CMSService.getInstance().getParamConfig(travelEnabledSwitch, "0"));
        if (!combineEnabled)
        {
            ULog.d(TAG, "禁用自动摆正");
            return false;
        }

        // Surrounding spaces are trimmed, so " 3 " is read as 3. A value that is blank after
        // trimming keeps the default level 4.
        String param = CMSService.getInstance().getParamConfig("cd_study_auto_crop_dev_level", "4").trim();
        boolean result = false;
        if (!StringUtils2.isBlank(param))
        {
            // 允许一个正负号前缀，其余字符必须全为数字
            char first = param.charAt(0);
            int start = 0;
            boolean valid = true;
            // Only a first character below '0' is checked here. Letters and other characters above
            // '9' are rejected by the loop, which then starts at index 0.
            if (first < '0')
            {
                if (first == '-' || first == '+')
                {
                    start = 1;
                }
                else
                {
                    valid = false;
                }
            }
            int length = param.length();
            for (int i = start; valid && i < length; i++)
            {
                char ch = param.charAt(i);
                if (ch < '0' || ch > '9')
                {
                    valid = false;
                }
            }
            result = valid;
        }
        // "+5" gives 5 and "3" gives 3, while "3a" or "abc" fall back to 4.
        int devLevel = result ? Integer.parseInt(param) : 4;
        // The device must pass SystemUtil.isDeviceCapable and have a performance level of at least
        // devLevel. With the default of 4, level 4 passes and level 3 does not.
        boolean devSupport = SystemUtil.isDeviceCapable() && DevicePerformance.getPerformanceLevel() >= devLevel;
        if (!devSupport)
        {
            ULog.d(TAG, "设备性能不支持摆正");
            return false;
        }

        return true;
    }
}
