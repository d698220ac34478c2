package app.study.effect;

import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;

/**
 * Posted on a child tab effect once StudyTopicTabManagerProxy has hosted it in its container: the
 * child's own tool column stays disabled after the container has laid it out (the container shows
 * the tools).
 */
public class EffectPostRunnable implements Runnable {
    private final AbsFrameTabEffect effect;

    public EffectPostRunnable(AbsFrameTabEffect effect) {
        this.effect = effect;
    }

    @Override
    public void run() {
        effect.disableToolSetting();
    }
}
