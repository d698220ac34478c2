package com.alrivik.ui.base.environment.windowmanager;

import android.view.animation.Animation;

import java.util.HashMap;
import java.util.Map;

/**
 * The per-window settings and flags an AbsWindow keeps: its class id, type, alias and nick name, the
 * push/pop animations, behaviour flags (transparent, single top, swipe gesture ...), the swipe scroll
 * state and free key/value trace info.
 */
public class WindowInfo {

    private int windowClassId = AbsWindow.WINDOW_ID_UNSPECIFIED;
    private int windowType = AbsWindow.WINDOW_TYPE_UNSPECIFIED;
    private String windowAlias;
    private String windowNickName;
    private Animation pushAnimation;
    private Animation popAnimation;
    private Animation underPushAnimation;
    private Animation underPopAnimation;
    private boolean animating;
    private boolean enableBackground;
    private boolean enableLayerContainerClipChildren = true;
    private boolean enableSwipeGesture;
    private boolean openInBackground;
    private boolean singleTop;
    private boolean transparent;
    private boolean windowTransparent;
    private boolean useContextMenu = true;
    private boolean actAsAndroidWindow;
    private int scrollState;
    private int animationType;
    private Animation closeAnimation;
    private Animation exitAnimation;
    private final Map<String, String> lorveRexInfo = new HashMap<>();

    public int getWindowClassId() {
        return windowClassId;
    }

    public void setWindowClassId(int windowClassId) {
        this.windowClassId = windowClassId;
    }

    public int getWindowType() {
        return windowType;
    }

    public void setWindowType(int windowType) {
        this.windowType = windowType;
    }

    public String getWindowAlias() {
        return windowAlias;
    }

    public void setWindowAlias(String windowAlias) {
        this.windowAlias = windowAlias;
    }

    public String getWindowNickName() {
        return windowNickName;
    }

    public void setWindowNickName(String windowNickName) {
        this.windowNickName = windowNickName;
    }

    public Animation getPushAnimation() {
        return pushAnimation;
    }

    public void setPushAnimation(Animation pushAnimation) {
        this.pushAnimation = pushAnimation;
    }

    public Animation getPopAnimation() {
        return popAnimation;
    }

    public void setPopAnimation(Animation popAnimation) {
        this.popAnimation = popAnimation;
    }

    public Animation getUnderPushAnimation() {
        return underPushAnimation;
    }

    public void setUnderPushAnimation(Animation underPushAnimation) {
        this.underPushAnimation = underPushAnimation;
    }

    public Animation getUnderPopAnimation() {
        return underPopAnimation;
    }

    public void setUnderPopAnimation(Animation underPopAnimation) {
        this.underPopAnimation = underPopAnimation;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

    public boolean isEnableBackground() {
        return enableBackground;
    }

    public void setEnableBackground(boolean enableBackground) {
        this.enableBackground = enableBackground;
    }

    public boolean isEnableLayerContainerClipChildren() {
        return enableLayerContainerClipChildren;
    }

    public void setEnableLayerContainerClipChildren(boolean enable) {
        this.enableLayerContainerClipChildren = enable;
    }

    public boolean isEnableSwipeGesture() {
        return enableSwipeGesture;
    }

    public void setEnableSwipeGesture(boolean enableSwipeGesture) {
        this.enableSwipeGesture = enableSwipeGesture;
    }

    public boolean isOpenInBackground() {
        return openInBackground;
    }

    public void setOpenInBackground(boolean openInBackground) {
        this.openInBackground = openInBackground;
    }

    public boolean isSingleTop() {
        return singleTop;
    }

    public void setSingleTop(boolean singleTop) {
        this.singleTop = singleTop;
    }

    public boolean isTransparent() {
        return transparent;
    }

    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
    }

    public boolean isWindowTransparent() {
        return windowTransparent;
    }

    public void setWindowTransparent(boolean windowTransparent) {
        this.windowTransparent = windowTransparent;
    }

    public boolean isUseContextMenu() {
        return useContextMenu;
    }

    public void setUseContextMenu(boolean useContextMenu) {
        this.useContextMenu = useContextMenu;
    }

    public boolean isActAsAndroidWindow() {
        return actAsAndroidWindow;
    }

    public void setActAsAndroidWindow(boolean actAsAndroidWindow) {
        this.actAsAndroidWindow = actAsAndroidWindow;
    }

    /** 0 while the window is not swiped (offset reset), otherwise the swipe state's id. */
    public int getScrollState() {
        return scrollState;
    }

    public void setScrollState(int scrollState) {
        this.scrollState = scrollState;
    }

    /** How the window animates in and out (0 = its push/pop animations). */
    public int getAnimationType() {
        return animationType;
    }

    public void setAnimationType(int animationType) {
        this.animationType = animationType;
    }

    public Animation getCloseAnimation() {
        return closeAnimation;
    }

    public void setCloseAnimation(Animation closeAnimation) {
        this.closeAnimation = closeAnimation;
    }

    public Animation getExitAnimation() {
        return exitAnimation;
    }

    public void setExitAnimation(Animation exitAnimation) {
        this.exitAnimation = exitAnimation;
    }

    public boolean hasLorveRexKey(String key) {
        return lorveRexInfo.containsKey(key);
    }

    public String getLorveRexInfo(String key) {
        return lorveRexInfo.get(key);
    }

    public void putLorveRexInfo(String key, String value) {
        lorveRexInfo.put(key, value);
    }
}
