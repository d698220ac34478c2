/*
 * Holds the LiveData state of a timed heart-rate detection and drives it with three Runnables that
 * each hand themselves back to ThreadManager: a per-second countdown, a tip rotation and a result
 * refresh. startDetect seeds the countdown from detectTime, shows the current tip and clears
 * earlier results before handing all three tasks to ThreadManager. stopDetect clears the detecting
 * and tipsRunning flags and passes each task to ThreadManager.D. Detection data comes in through
 * spo2Result and goes out as heartRateResult, and the countdown reaching zero fires
 * detectFinishEvent. Detection length and feature switches are read from CMS at construction, and
 * the tip interval arrives later through applyPelreTo.
 */
package com.alrivik.feature.heartrate;

import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.alrivik.feature.study.livedata.EventLiveData;
import com.ucweb.common.util.thread.ThreadManager;

import app.util5.StringUtils2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import heartrate.EntryHolder;
import heartrate.LoadDetectingTipsTask;
import heartrate.HeartRateResult;
import engine.DetectResult;

public class HeartRateDetectViewModel {

    // 输出：相机就绪事件。
    private final EventLiveData<Boolean> cameraReadyEvent = new EventLiveData<>();

    // 输出：检测状态。
    private final MutableLiveData<DetectStatus> detectState = new MutableLiveData<>(new DetectStatus(State.IDEA));

    // 输出：检测完成事件。
    private final EventLiveData<Boolean> detectFinishEvent = new EventLiveData<>();

    // 输出：打开手电筒事件。
    private final EventLiveData<Boolean> torchEvent = new EventLiveData<>();

    // 输出：检测时长，单位是秒。
    private final int detectTime = StringUtils2.parseIntOrDefault(CMSService.getInstance().getParamConfig("cd_heartrate_detect_time", null), 30);

    // 输出：检测剩余倒计时的值，单位是秒。
    private final MutableLiveData<Integer> countdown = new MutableLiveData<>();

    // 检测倒计时，每秒减一。
    private final Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            final Integer current = countdown.getValue();
            Integer newValue;
            if (current == null) {
                newValue = detectTime;
            } else {
                // Math.max keeps the count from going below 0. With detectTime 30, startDetect
                // sets 30, the first run writes 29, and the thirtieth run sees 1 and writes 0.
                newValue = Math.max(current - 1, 0);
            }
            // Because this uses setValue, the task has to run on the main thread, which LiveData
            // requires for setValue.
            countdown.setValue(newValue);
            if (newValue == 0) {
                // 倒计时结束，停止计时并通知检测完成。
                resetCountdown();
                detectFinishEvent.sendEvent(true);
            } else {
                // The task is handed back to ThreadManager only while detecting is true, and
                // stopDetect clears that flag through resetCountdown.
                if (detecting) {
                    ThreadManager.D(countdownTask);
                    ThreadManager.x(2, countdownTask, 1000);
                }
            }
        }
    };

    // 引导文本。
    private final MutableLiveData<String> guideText = new MutableLiveData<>();

    // 检测时轮换展示的提示。
    public volatile List<String> tips = new ArrayList<>(Arrays.asList(
            "正常心率是指成年人在安静状态下每分钟心跳60次～100次。", "进入老年阶段后，身体机能衰退，心跳的速度会变慢，正常范围为55~75次/分。",
            "正常成人剧烈运动、情绪激动、受惊吓后心率会加快，需适当休息后再进行心率测量。", "血氧饱和度是血氧在血液中所占的比例，是评估是否存在缺氧的一项指标。",
            "正常人体动脉血氧饱和度为95％～98％，静脉血氧饱和度为70％～75％。", "血氧指标偏低常见于肺炎、肺气肿、冠心病、心肌梗死及一氧化碳中毒等疾病，需及时到医院进行治疗。",
            "血氧指标偏高多见于临床抢救或治疗进行氧疗时，吸入纯氧或进行人工辅助呼吸吸入高浓度氧。", "心率受体温的影响，体温每升高1℃，心率每分钟会增加12~18次。",
            "日常过量运动，长时间居住或工作在高原、高空、矿井等大气压低的地方，也可引起血氧饱和度降低。", "在安静、清醒的状态下成年人心率＞100次/分，婴幼儿心率超过150次/分称为心动过速。",
            "在安静、清醒的状态下心率＜60次/分称为心动过缓，可能与感冒、甲状腺功能减退、心内膜炎等疾病有关。",
            "正在服用减慢心率作用的药物，如心律失常、高血压或精神类疾病的药物，或近期精神压力大，可导致心率过缓。", "安静状态下，女性和男性相比心率值会有所偏高，长期锻炼者如运动员的心率较普通成人慢，约为50次/分。"));
    private int showInterval = 6000; // CMS下发，表示提示轮换的时间，单位是毫秒。

    // 轮换提示文本。
    private final Runnable tipRotateTask = new Runnable() {
        @Override
        public void run() {
            // The index wraps at the end of the list, so with the 13 built-in tips index 12 goes
            // to 0. tips must not be empty, because taking the modulo of a zero size throws
            // ArithmeticException.
            tipIndex = (tipIndex + 1) % tips.size();
            final String tipText = tips.get(tipIndex);
            HeartRateDetectViewModel.this.tipText.setValue(tipText);
            ThreadManager.D(tipRotateTask);
            // tipsRunning, which stopDetect clears, decides whether the rotation is handed on. A
            // new showInterval takes effect at the next hand-off.
            if (tipsRunning) {
                ThreadManager.x(2, tipRotateTask, showInterval);
            }
        }
    };

    // 输出：检测时展示的提示文本。
    private final MutableLiveData<String> tipText = new MutableLiveData<>();

    // 状态量：相对于该值展示具体哪一项提示。
    private int tipIndex = 0;

    // 状态量：倒计时是否在进行中。
    private boolean detecting = false;

    // 状态量：提示是否在轮换中。
    private boolean tipsRunning = false;

    // 检测中每3秒刷新一次心率结果。
    private final Runnable detectTask = new Runnable() {
        @Override
        public void run() {
            // The refresh goes on only while the status is DETECTING; any other state ends it
            // without handing the task on. This class never sets DETECTING itself, so that state
            // has to come in through getDetectState.
            if (detectState.getValue().getState() == State.DETECTING) {
                final DetectResult result = spo2Result.getValue();
                HeartRateResult heartRateResult;
                // Having no data yet, as right after startDetect clears spo2Result, is shown as a
                // zero HeartRateResult rather than as null.
                if (result == null) {
                    heartRateResult = new HeartRateResult(0, 0);
                } else {
                    heartRateResult = new HeartRateResult(result);
                }
                HeartRateDetectViewModel.this.heartRateResult.setValue(heartRateResult);

                // 重新启动定时器。
                ThreadManager.D(detectTask);
                ThreadManager.x(2, detectTask, 3 * 1000);

            }
        }
    };

    // 输入：最新的检测数据。
    private final MutableLiveData<DetectResult> spo2Result = new MutableLiveData<>();

    // 输出：心率结果。
    private final MutableLiveData<HeartRateResult> heartRateResult = new MutableLiveData<>();

    // 功能开关。
    private boolean o2DetectionEnabled = true;

    // 功能开关。
    private boolean manualTorch = true;

    // 上下文。
    private final EntryHolder context;

    /**
     * Null until setLifecycleOwner is called; in this class it is only stored and returned.
     */
    private LifecycleOwner lifecycleOwner;

    /**
     * Each CMS switch is on only for the exact string "1", which is also the default passed in.
     * The tips load is handed to ThreadManager before the switches are read.
     */
    public HeartRateDetectViewModel(EntryHolder context) {
        this.context = context;
        // 异步加载检测提示。
        ThreadManager.g(new LoadDetectingTipsTask(this));
        // 是否开启血氧检测。
        o2DetectionEnabled = "1".equals(CMSService.getInstance().getParamConfig("camera_heartbeat_enable_o2_detection", "1"));
        // 是否手动开灯。
        manualTorch = "1".equals(CMSService.getInstance().getParamConfig("camera_heartbeat_manual_torch", "1"));
    }

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    /**
     * The countdown is seeded only when not already detecting, so a repeat call keeps the running
     * count but still restarts the tips and the refresh. tipIndex is reduced modulo the current
     * size in case tips now holds a shorter list.
     */
    public void startDetect() {
        if (!detecting) {
            detecting = true;
            countdown.setValue(detectTime);
            ThreadManager.D(countdownTask);
            ThreadManager.x(2, countdownTask, 1 * 1000);
        }
        tipsRunning = true;
        tipIndex %= tips.size();
        final String tipText = tips.get(tipIndex);
        this.tipText.setValue(tipText);
        ThreadManager.D(tipRotateTask);
        ThreadManager.x(2, tipRotateTask, showInterval);
        // 重置检测结果。
        heartRateResult.setValue(null);
        spo2Result.setValue(null);
        // 开始检测任务。
        ThreadManager.D(detectTask);
        ThreadManager.x(2, detectTask, 3 * 1000);
    }

    /**
     * Shared by stopDetect and the countdown's end. It clears detecting first so the countdown
     * task stops handing itself on.
     */
    private void resetCountdown() {
        detecting = false;
        // setValue on the main thread so the value applies at once; postValue when called off
        // the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            countdown.setValue(0);
        } else {
            countdown.postValue(0);
        }
        ThreadManager.D(countdownTask);
    }

    /**
     * detectState, tipText and both results keep their values; only the countdown is forced to 0.
     */
    public void stopDetect() {
        resetCountdown();
        tipsRunning = false;
        ThreadManager.D(tipRotateTask);
        ThreadManager.D(detectTask);
    }

    public EventLiveData<Boolean> getCameraReadyEvent() {
        return cameraReadyEvent;
    }

    public EventLiveData<Boolean> getTorchEvent() {
        return torchEvent;
    }

    public EntryHolder getContext() {
        return context;
    }

    public EventLiveData<Boolean> getDetectFinishEvent() {
        return detectFinishEvent;
    }

    public MutableLiveData<DetectStatus> getDetectState() {
        return detectState;
    }

    public MutableLiveData<HeartRateResult> getHeartRateResult() {
        return heartRateResult;
    }

    public MutableLiveData<Integer> getCountdown() {
        return countdown;
    }

    public int getDetectTime() {
        return detectTime;
    }

    public MutableLiveData<String> getTipText() {
        return tipText;
    }

    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    public MutableLiveData<DetectResult> getSpo2Result() {
        return spo2Result;
    }

    public MutableLiveData<String> getGuideText() {
        return guideText;
    }

    public boolean isO2DetectionEnabled() {
        return o2DetectionEnabled;
    }

    public boolean isManualTorch() {
        return manualTorch;
    }

    public enum State {

        IDEA,

        DETECTING,

        DETECT_SUCCESS,

        DETECT_ERROR

    }

    public static class DetectStatus {

        /**
         * errorCode stays null with this constructor.
         */
        public DetectStatus(State state) {
            this.state = state;
        }

        public DetectStatus(State state, @Nullable DetectErrorCode errorCode) {
            this.state = state;
            this.errorCode = errorCode;
        }

        private final State state;

        @Nullable
        private DetectErrorCode errorCode;

        @Nullable
        public DetectErrorCode getErrorCode() {
            return errorCode;
        }

        public State getState() {
            return state;
        }
    }

    /**
     * Writes the private showInterval from the show_interval extra field, with 6000 passed as the
     * fallback. A running rotation uses the new value from its next hand-off.
     */
    public static void applyPelreTo(HeartRateDetectViewModel viewModel, CMSData cmsData) {
        String extraData = cmsData.getExtraData("show_interval");
        viewModel.showInterval = StringUtils2.parseIntOrDefault(extraData, 6 * 1000);
    }

    public enum DetectErrorCode {

        ERROR_FINGER_LEFT,// 手指离开。

    }
}
