/*
 * Keeps the player's statuses (display, floating, lock, play, gesture, extra panel, hover,
 * projection) as single-bit enum values and forwards rules and state updates to a StateMatrix.
 * registerClasses must run first: it fixes one dimension per enum class, in list order, sized by
 * that enum's constant count, and records each class's index. setStateFor then writes a status's
 * bit into its class's dimension, and matches passes a set of status bits to the matrix. The
 * chainable builder methods pass their arguments straight to the matrix, and notifyStates asks it
 * to call the listener given to setListener.
 */
package com.alrivik.feature.video.player.state;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import player.base.DisplayStatus2;

public class MediaPlayerStateData<T> {
    /**
     * Rule and state data are held by the matrix; this class converts enum statuses to ints and
     * enum classes to dimension indexes before calling it.
     */
    private StateMatrix<T> stateSet = new StateMatrix<>();
    /**
     * Maps each registered enum class to its position in the list given to registerClasses, which
     * is also its dimension index in stateSet.
     */
    private Map<Class<?>, Integer> indexByClass = new HashMap<>();

    /**
     * Each builder method returns this so calls can be chained, and passes its int array or value
     * to stateSet unchanged.
     */
    public MediaPlayerStateData<T> allowStates(int... stateValues) {
        stateSet.setStateIds(stateValues);
        return this;
    }

    public MediaPlayerStateData<T> addState(T state) {
        stateSet.populateStates(state);
        return this;
    }

    public MediaPlayerStateData<T> excludeStates(int... stateValues) {
        stateSet.setMasks(stateValues);
        return this;
    }

    // Other names callers use: a rule's view id, its per-status masks and its value.

    public MediaPlayerStateData<T> addRule(int... stateValues) {
        // addRule and bindView both end in stateSet.setStateIds.
        return allowStates(stateValues);
    }

    public MediaPlayerStateData<T> bindView(int... stateValues) {
        return allowStates(stateValues);
    }

    /**
     * All five of these aliases reach stateSet.setMasks through excludeStates, whatever their
     * names suggest.
     */
    public MediaPlayerStateData<T> whenStatus(int... stateValues) {
        return excludeStates(stateValues);
    }

    public MediaPlayerStateData<T> whenStatusIn(int... stateValues) {
        return excludeStates(stateValues);
    }

    public MediaPlayerStateData<T> includeStates(int... stateValues) {
        return excludeStates(stateValues);
    }

    public MediaPlayerStateData<T> excludeStateMask(int... stateValues) {
        return excludeStates(stateValues);
    }

    public MediaPlayerStateData<T> addCondition(int... stateValues) {
        return excludeStates(stateValues);
    }

    public MediaPlayerStateData<T> thenValue(T state) {
        return addState(state);
    }

    public MediaPlayerStateData<T> setValue(T state) {
        return addState(state);
    }

    /**
     * Null or empty input returns false without touching stateSet. Otherwise each status becomes
     * its bit, e.g. (FullScreen, Playing) gives {2, 4}, and the matrix result is returned.
     */
    public boolean matches(DisplayStatus2... states) {
        if (states == null || states.length <= 0) {
            return false;
        }
        int[] stateValues = new int[states.length];
        for (int i = 0; i < stateValues.length; i++) {
            stateValues[i] = states[i].value();
        }
        return stateSet.setState(stateValues);
    }

    public void reset() {
        stateSet.reset();
    }

    /**
     * A null or empty list returns false and keeps the previous mapping; any other list rebuilds
     * the mapping from scratch.
     */
    public boolean registerClasses(List<Class<?>> classList) {
        if (classList == null || classList.size() <= 0) {
            return false;
        }
        indexByClass.clear();
        // For DisplayStatus.class, getFields finds six constants plus ALL, so its entry is 6;
        // mValue is private and not counted.
        int[] countOfEnum = new int[classList.size()];
        for (int i = 0; i < countOfEnum.length; i++) {
            // 字段数减去 ALL 即为枚举值个数
            countOfEnum[i] = classList.get(i).getFields().length - 1;
            indexByClass.put(classList.get(i), i);
        }
        return stateSet.initDimensions(countOfEnum);
    }

    /** Reports the value of every bound view for the current states to the listener. */
    public void notifyStates() {
        stateSet.notifyCallback();
    }

    public void setListener(StateMatrix.PlayerStateListener<T> listener) {
        stateSet.setCallback(listener);
    }

    /**
     * A class not registered by the last registerClasses call is ignored. Otherwise its dimension
     * receives the status bit, e.g. PlayStatus.Paused passes 2.
     */
    public void setStateFor(Class<?> aClazz, DisplayStatus2 state) {
        Integer index = indexByClass.get(aClazz);
        if (index != null) {
            stateSet.updateState(index, state.value());
        }
    }

    /** 屏幕占比 */
    public enum DisplayStatus implements DisplayStatus2 {
        MiniScreen,       // 竖屏态
        FullScreen,       // 横屏态，全屏态
        FloatingMini,     // 悬浮窗半屏态
        FloatingLittle,   // 悬浮窗缩成小圆点态
        FloatingAudio,    // 悬浮窗最小化，只有播放
        SimplePlay;       // 极简播放态

        /**
         * Shift binds looser than subtraction, so this is (1 << (fields - 1)) - 1: seven public
         * fields (six constants and ALL) give 63, one bit per constant.
         */
        public final static int ALL = (1 << DisplayStatus.class.getFields().length - 1) - 1;
        /**
         * Each constant's bit is 1 << ordinal, so FloatingMini is 4; reordering or inserting
         * constants changes every stored value and ALL.
         */
        private final int mValue = (1 << ordinal());

        @Override
        public int value() {
            return mValue;
        }
    }

    /** 浮窗识别 */
    public enum FloatingStatus implements DisplayStatus2 {
        FloatingOn, FloatingOff;

        public final static int ALL = (1 << FloatingStatus.class.getFields().length - 1) - 1;
        private final int mValue = (1 << ordinal());

        @Override
        public int value() {
            return mValue;
        }
    }

    public enum LockStatus implements DisplayStatus2 {
        Locked, UnLock;

        public final static int ALL = (1 << LockStatus.class.getFields().length - 1) - 1;
        private final int mValue = (1 << ordinal());

        @Override
        public int value() {
            return mValue;
        }
    }

    public enum PlayStatus implements DisplayStatus2 {
        Prepare, Paused, Playing, Completed;

        public final static int ALL = (1 << PlayStatus.class.getFields().length - 1) - 1;
        private final int mValue = (1 << ordinal());

        @Override
        public int value() {
            return mValue;
        }
    }

    // 手势信息
    public enum GestureStatus implements DisplayStatus2 {
        Idle,
        LightChange,
        VolumeChange,
        SeekChange,
        LongPress;

        public final static int ALL = (1 << GestureStatus.class.getFields().length - 1) - 1;
        private final int mValue = (1 << ordinal());

        @Override
        public int value() {
            return mValue;
        }
    }

    //<editor-fold desc="全屏额外弹层模块">
    /** 全屏额外弹层模块 */
    public enum ExtendStatus implements DisplayStatus2 {
        None,               // 空闲态
        PlayList,           // 播放列表
        ResolutionList,     // 清晰度列表
        MorePanel,          // 更多按钮弹层
        PlaySpeed,          // 倍速列表
        SharePanel,         // 分享面板
        GestureTipPanel,    // 手势引导弹层
        PlayFeedbackPanel,  // 播放问题反馈面板
        VideoEffectPanel,   // 画质增强
        EpisodesPanel,      // 选集面板
        ProjectionPanel,    // 投屏面板
        ProjFeedbackPanel,  // 投屏问题反馈面板
        AudioEffectPanel,   // 音效增强
        SVipPrivilegePanel, // SVIP特权面板
        AnthologyPanel,     // 合集面板
        SubtitlePanel,      // 字幕面板
        AudioTrackPanel,    // 音轨面板
        SetAnchorPanel,     // 设置锚点
        ;

        /**
         * The 18 panels use bits 0 to 17, so ALL is 262143.
         */
        public final static int ALL = (1 << ExtendStatus.class.getFields().length - 1) - 1;
        private final int mValue = (1 << ordinal());

        @Override
        public int value() {
            return mValue;
        }
    }
    //</editor-fold>

    public enum HoverStatus implements DisplayStatus2 {
        HoverOnRight, HoverOnLeft, HoverOff;

        public final static int ALL = (1 << HoverStatus.class.getFields().length - 1) - 1;
        private final int mValue = (1 << ordinal());

        @Override
        public int value() {
            return mValue;
        }
    }


    /** 投屏模块 */
    public enum ProjStatus implements DisplayStatus2 {
        Idle,          // 空闲态
        Connecting,    // 连接中
        Error,         // 错误
        Projecting,    // 投屏中
        Disconnect,    // 投屏中断
        ;

        public final static int ALL = (1 << ProjStatus.class.getFields().length - 1) - 1;
        private final int mValue = (1 << ordinal());

        @Override
        public int value() {
            return mValue;
        }
    }
}
