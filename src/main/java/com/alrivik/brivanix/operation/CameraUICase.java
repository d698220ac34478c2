/*
 * Describes one state of the camera entrance for the homepage: bubble text, deep link, show
 * location and the CMS data behind them, plus an optional animation scene. Cases are created
 * through of, which maps null data to the shared DEFAULT case (no text, CAMERA location); only the
 * animation scene can change after creation.
 */
package com.alrivik.brivanix.operation;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alrivik.feature.homepage.HomepageConfig;

public class CameraUICase {

    /**
     * One shared instance: of(null) always returns it, so a change to its animation scene would be
     * seen by every default use.
     */
    public static CameraUICase DEFAULT = new CameraUICase(null,
            null, HomepageConfig.BubbleShowLocation.CAMERA);

    public interface CameraUIStateListener {
    }

    public enum ShowFinishScene {
        LEFT_SHOW_PAGE,
        DATA_CHANGE,
    }

    /**
     * Serves both as the annotation marking animation-scene strings and as the holder of their
     * allowed values.
     */
    public @interface AnimationScene {
        String SWITCH_WITH_SHAKE_AND_APPEARANCE_ANIMATION = "share_appearance";
    }

    private final String bubble;
    private final String deepLink;
    private final CmsCameraEntranceData cmsData;
    private final HomepageConfig.BubbleShowLocation showLocation;
    @AnimationScene
    private String animationScene;

    private CameraUICase(CmsCameraEntranceData cmsData, String bubble, HomepageConfig.BubbleShowLocation showLocation) {
        this.bubble = bubble;
        this.deepLink = cmsData != null ? cmsData.getDeepLink() : null;
        this.cmsData = cmsData;
        this.showLocation = showLocation;
    }

    public static CameraUICase of(CmsCameraEntranceData data) {
        if (data == null) {
            return DEFAULT;
        }
        return new CameraUICase(data, data.getBubble(), data.getShowType());
    }

    public String getBubble() {
        return bubble;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public CmsCameraEntranceData getCmsData() {
        return cmsData;
    }

    @AnimationScene
    public String getAnimationScene() {
        return animationScene;
    }

    public HomepageConfig.BubbleShowLocation getShowLocation() {
        return showLocation;
    }

    public void setAnimationScene(@AnimationScene String animationScene) {
        this.animationScene = animationScene;
    }

    /**
     * super.equals is the identity check. Otherwise two cases match when bubble text and show
     * location are equal and they hold the very same data object; deep link and animation scene
     * are ignored, and cases built from equal but distinct data objects differ.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (super.equals(obj)) {
            return true;
        }
        if (!(obj instanceof CameraUICase)) {
            return false;
        }
        CameraUICase other = (CameraUICase) obj;
        if (!TextUtils.equals(bubble, other.bubble)) {
            return false;
        }
        if (showLocation != other.showLocation) {
            return false;
        }
        return cmsData == other.cmsData;
    }

    @Override
    public int hashCode() {
        // Built from the same fields that equals compares. cmsData is hashed by identity to match
        // the reference comparison there.
        int result = bubble != null ? bubble.hashCode() : 0;
        result = 31 * result + (showLocation != null ? showLocation.hashCode() : 0);
        result = 31 * result + System.identityHashCode(cmsData);
        return result;
    }
}
