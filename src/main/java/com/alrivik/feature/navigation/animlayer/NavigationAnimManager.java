package com.alrivik.feature.navigation.animlayer;

import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import java.util.HashMap;
import java.util.Map;

/** Keeps one instance of each navigation animation and plays them on the window manager's float layer. */
public class NavigationAnimManager {
    private static final NavigationAnimManager INSTANCE = new NavigationAnimManager();

    private final Map<Class<?>, AbstractNavigationAnim> animations = new HashMap<>();
    private WindowManager2 windowManager;
    private int runningCount;

    public static NavigationAnimManager getInstance() {
        return INSTANCE;
    }

    public void attachWindowManager(WindowManager2 windowManager) {
        this.windowManager = windowManager;
    }

    @SuppressWarnings("unchecked")
    public <T extends AbstractNavigationAnim> T getOrCreateAnimation(Class<T> type) {
        AbstractNavigationAnim anim = animations.get(type);
        if (anim == null) {
            try {
                anim = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + type.getName(), e);
            }
            animations.put(type, anim);
        }
        return (T) anim;
    }

    /** The instance made before, or null. */
    public AbstractNavigationAnim getAnim(Class<? extends AbstractNavigationAnim> type) {
        return animations.get(type);
    }

    public void startAnimation(AbstractNavigationAnim anim, boolean isReverse) {
        if (anim == null || anim.isRunning() || windowManager == null || !anim.canStart()) {
            return;
        }
        anim.attach(windowManager.getContext(), windowManager.getFloatLayer());
        anim.markStarted();
        runningCount++;
        anim.start(isReverse);
    }

    void onAnimationFinished(AbstractNavigationAnim anim) {
        if (runningCount > 0) {
            runningCount--;
        }
    }

    public boolean hasRunningAnimation() {
        return runningCount > 0;
    }
}
