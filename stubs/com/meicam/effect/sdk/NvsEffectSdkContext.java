// Stand-in for a vendor video-effects engine (Meishe, not served by any registry): the engine context. init makes it
// (so effects, captions and asset packages can be created and their values kept), but the engine is never authorised
// (the licence check stays in force) and its render core does not initialise.
package com.meicam.effect.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class NvsEffectSdkContext {
    private static volatile NvsEffectSdkContext instance;
    private final NvsAssetPackageManager assetPackageManager = new NvsAssetPackageManager();
    private final List<String> fonts = new ArrayList<>();

    private NvsEffectSdkContext() {
    }

    public static NvsEffectSdkContext getInstance() {
        return instance;
    }

    public static synchronized NvsEffectSdkContext init(Context context, String sdkLicense, int flags) {
        if (instance == null) {
            instance = new NvsEffectSdkContext();
        }
        return instance;
    }

    public boolean isSdkAuthorised() {
        return false;
    }

    public NvsEffectRenderCore createEffectRenderCore() {
        return new NvsEffectRenderCore();
    }

    public NvsAssetPackageManager getAssetPackageManager() {
        return assetPackageManager;
    }

    public NvsVideoEffect createVideoEffect(String name, NvsRational aspectRatio) {
        return new NvsVideoEffect(name, aspectRatio);
    }

    public NvsVideoEffectCaption createCaption(String text, long inPoint, long duration, String styleId,
                                               NvsRational aspectRatio) {
        return new NvsVideoEffectCaption(text, inPoint, duration, styleId, aspectRatio);
    }

    /** Records a font file; returns its family name (the file name without extension). */
    public synchronized String registerFontByFilePath(String path) {
        fonts.add(path);
        String name = new java.io.File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
