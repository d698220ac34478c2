/*
 * Builds the inputs for picture effects from a material directory. One method joins image paths
 * into a single delimited string. The others look for effect.json, mask.mp4, background.mp3 and
 * video.mp4 in the directory and fill a PicAnimationBean, using an empty string for any media file
 * that is absent or zero-length.
 */
package com.renvino.media.utils;

import com.renvino.media.bean.PicAnimationBean;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class AssetsEffectUtils {

    private static final String IMAGE_SEGMENT = "0x11";
    private static final String EFFECT_PROTOCOL_NAME = "effect.json";
    private static final String EFFECT_MASK_NAME = "mask.mp4";
    private static final String EFFECT_MP3_NAME = "background.mp3";
    private static final String EFFECT_VIDEO_NAME = "video.mp4";

    /**
     * A null list and an empty list both give an empty string; for ["a.jpg", "b.jpg"] the result
     * is a.jpg0x11b.jpg, with no separator after the last path.
     */
    public static String createImageListProtocol(ArrayList<String> imagePaths) {
        if (imagePaths == null) {
            return "";
        }
        StringBuilder imageProtocol = new StringBuilder();
        for (int i = 0; i < imagePaths.size(); i++) {
            imageProtocol.append(imagePaths.get(i));
            if (i != imagePaths.size() - 1) {
                imageProtocol.append(IMAGE_SEGMENT);
            }
        }
        return imageProtocol.toString();
    }

    public static PicAnimationBean createAnimationProtocol(String dirPath) {
        PicAnimationBean animationBean = new PicAnimationBean();
        String effectPath = FileUtils.join(dirPath, EFFECT_PROTOCOL_NAME);
        String effectProtocol = StringUtils.getStringFromFile(effectPath);
        // A missing file or bad JSON throws here and is ignored, leaving animProtocol and duration
        // as the new bean had them; optString and optLong yield "" and 0 for an absent key.
        try {
            JSONObject jsonObject = new JSONObject(effectProtocol);
            String animProtocol = jsonObject.optString("animProtocol");
            long duration = jsonObject.optLong("effectDuration");

            animationBean.animProtocol = animProtocol;
            animationBean.duration = duration;
        } catch (Exception e) {
        }
        // The media paths are filled even when the JSON step failed.
        animationBean.videoPath = createMaterialVideoPath(dirPath);
        animationBean.maskPath = createMaskVideoPath(dirPath);
        animationBean.mp3Path = createMp3Path(dirPath);
        return animationBean;
    }

    public static String createMaskVideoPath(String dirPath) {
        String maskVideoPath = FileUtils.join(dirPath, EFFECT_MASK_NAME);
        File file = new File(maskVideoPath);
        // An existing but empty file counts as absent.
        if (file.exists() && file.length() > 0) {
            return maskVideoPath;
        }
        return "";
    }

    public static String createMp3Path(String dirPath) {
        String mp3Path = FileUtils.join(dirPath, EFFECT_MP3_NAME);
        File file = new File(mp3Path);
        if (file.exists() && file.length() > 0) {
            return mp3Path;
        }
        return "";
    }

    public static String createMaterialVideoPath(String dirPath) {
        String videoPath = FileUtils.join(dirPath, EFFECT_VIDEO_NAME);
        File file = new File(videoPath);
        if (file.exists() && file.length() > 0) {
            return videoPath;
        }
        return "";
    }
}
