/*
 * Static helpers that move crop settings between an on-screen CutRectLayout and the editor's
 * effects. Those effects are a fore rotation, a post rotation, a 2D transform and a Crop effect,
 * each looked up by type and tag. initCropLayout and rotateCrop read saved bounds back through
 * fillCropParams and rebuild the layout with buildTransformData. applyCrop writes a TransformData
 * into the effects and rescales captions, while resetCrop and applyRatio reshape the frame. The
 * shared CropState holds the rotation, flip and original-ratio flags that isCropChanged reads, and
 * applyCrop, applyRatio, resetCrop and rotateCrop finish by sending a crop event through
 * reportCrop.
 */
package com.veltatix.editor.crop.view;

import android.graphics.RectF;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.veltatix.editor.EditorBridgeManager;
import com.veltatix.editor.view.GlRenderView;
import com.veltatix.engine.bean.EffectRational;
import com.veltatix.engine.bean.EffectVideoResolution;
import com.veltatix.engine.core.ContainerEffectEditor;
import com.veltatix.engine.core.EffectEditorManager;
import com.veltatix.engine.core.data.NvSize;
import com.veltatix.engine.effect.fx.EffectFx;
import com.veltatix.engine.operation.command.CaptionCommand;
import com.veltatix.engine.operation.command.VideoFxCommand;

import app.tortarel.ImageGeometry;
import render.RenderResult;

import java.util.HashMap;
import java.util.List;

// 旋转 fore-rotation preview-rotation （预览）
// 裁剪  cut
// 旋转 post-rotation

public class CropHelper {

    /**
     * Single shared CropState, created on the first getState call and used by every helper;
     * initCropLayout and resetCrop clear its fields.
     */
    private static CropState state;

    /**
     * Flags for the current crop session: rotation in degrees as set by rotateCrop, the two flips,
     * and whether the original-ratio option is selected.
     */
    public static class CropState {
        public int rotation;
        public boolean flipX;
        public boolean flipY;
        public boolean isOriginal = false;
    }

    /**
     * Creates the shared state lazily so callers never get null; later calls return the same
     * instance.
     */
    public static CropState getState() {
        if (state == null) {
            state = new CropState();
        }
        return state;
    }

    /**
     * Reports a change when the layout says its data changed, when the state holds a rotation that
     * is not a whole turn, or when either flip is set; for example rotation -360 counts as
     * unchanged and -90 as changed.
     */
    public static boolean isCropChanged(CutRectLayout mCutRectLayout) {
        boolean b1 = mCutRectLayout.isDataChanged();
        boolean b2 =
                getState().rotation % 360 != 0
                        || getState().flipX
                        || getState().flipY;
        return b1 || b2;
    }

    /**
     * Builds a flat string map for the crop event from the layout's selected ratio, the post
     * rotation, and the transform's translation and X scale. Each value keeps its default when its
     * source is null, so size stays -2, the same code applyRatio treats as original ratio.
     */
    private static void reportCrop(ContainerEffectEditor editor, CutRectLayout mCutRectLayout) {
        VideoFxCommand command = (VideoFxCommand) editor.getEffect("Transform 2D", "cropper_post_transform_rotation");
        EffectFx effectFx = editor.getEffect("Transform 2D", "cropper_transform");
        String size = String.valueOf(-2);
        String rotate = "0";
        String displacement = "0";
        String zoom = "1";
        HashMap<String, String> map = new HashMap<>();
        if (mCutRectLayout != null) {
            size = "" + mCutRectLayout.getSelectedRatio();
        }
        if (command != null) {
            rotate = "" + command.getFloatValue("Rotation", 0);
        }
        if (effectFx != null) {
            JsonObject object = new JsonObject();
            object.addProperty("", "" + effectFx.getFloatValue("Trans X", 0));
            object.addProperty("", "" + effectFx.getFloatValue("Trans Y", 0));
            displacement = object.toString();
            zoom = "" + effectFx.getFloatValue("Scale X", 0);
        }
        map.put("size", size);
        map.put("displacement", displacement);
        map.put("rotate", rotate);
        map.put("zoom", zoom);
        EditorBridgeManager.getInstance().trackEventMap("crop", map);
    }

    /**
     * 把裁剪工程数据保存带特效里
     */
    public static void applyCrop(TransformData data, ContainerEffectEditor editor, CutRectLayout mCutRectLayout) {
        // 把裁剪工程数据保存带特效里
        if (editor == null) {
            return;
        }

        // Effect sizes and bound scaling use the resource resolution; without it nothing is
        // written and no event is sent.
        NvSize size = editor.getResourceResolution();
        if (size == null) {
            return;
        }

        int viewWidth = size.getWidth();
        int viewHeight = size.getHeight();

        // Rotation
        VideoFxCommand commandFore = (VideoFxCommand) editor.getEffect(
                "Transform 2D", "cropper_fore_transform_rotation");
        if (commandFore == null) {
            // Created on first apply with the unswapped resolution, then given the preview
            // rotation from the data.
            commandFore = (VideoFxCommand) editor.addEffect("Transform 2D",
                    "cropper_fore_transform_rotation", new EffectRational(viewWidth, viewHeight));
        }
        if (commandFore != null) {
            commandFore.setFloatParam(new String[]{"Rotation"}, new float[]{data.previewRotation}, false);
        }
        //后旋转复位
        commandFore = (VideoFxCommand) editor.getEffect(
                "Transform 2D", "cropper_post_transform_rotation");
        // The post rotation left by rotateCrop is reset to 0, so only the fore rotation just
        // written turns the frame.
        if (commandFore != null) {
            commandFore.setFloatParam(new String[]{"Rotation"}, new float[]{0}, false);
        }
        EffectFx effectFx = editor.getEffect("Transform 2D", "cropper_fore_transform_rotation");
        if (effectFx != null) {
            // When the fore rotation is an odd multiple of 90, such as 90 or -270, width and
            // height swap so the transform and crop below work in the rotated frame; 180 keeps
            // them.
            if (Math.abs(effectFx.getFloatValue("Rotation", 0) % 180) != 0) {
                viewWidth = size.getHeight();
                viewHeight = size.getWidth();
            }
        }

        //EFFECT_VIDEO_TRANSFORM_2D
        VideoFxCommand command2 = (VideoFxCommand) editor.getEffect(
                "Transform 2D", "cropper_transform");
        if (command2 == null) {
            command2 = (VideoFxCommand) editor.addEffect("Transform 2D",
                    "cropper_transform", new EffectRational(viewWidth, viewHeight));

        }

        if (command2 != null) {
            String[] keys2 = new String[]{
                    "Trans X",
                    "Trans Y",
                    "Anchor X",
                    "Anchor Y",
                    "Scale X",
                    "Scale Y",
                    "Rotation",

            };
            // Translation and anchor are stored as fractions of the frame and scaled to pixels
            // here, e.g. transX 0.1 on a 1920-wide frame gives 192; one scale value drives both
            // axes.
            float[] values2 = new float[]{
                    data.transX * viewWidth,
                    data.transY * viewHeight,
                    data.anchorX * viewWidth,
                    data.anchorY * viewHeight,
                    data.scale,
                    data.scale,
                    data.rotation,

            };
            command2.setFloatParam(keys2, values2, false);
        }

        // EFFECT_VIDEO_CROP
        VideoFxCommand command = (VideoFxCommand) editor.getEffect(
                "Crop", "cropper");
        if (command == null) {
            command = (VideoFxCommand) editor.addEffect("Crop",
                    "cropper", new EffectRational(viewWidth, viewHeight));
        }
        if (command != null) {
            command.setAttachmentCmd("attachment_key_is_original", getState().isOriginal);
            command.setAttachmentCmd("attachment_key_ratio", data.ratio);
            // Crop bounds in TransformData are normalized to half the frame, so the full rect -1,
            // +1, +1, -1 on 1920x1080 becomes Left -960, Right 960, Top 540, Bottom -540;
            // buildTransformData divides by the same halves to read them back.
            int w = viewWidth / 2;
            int h = viewHeight / 2;
            String[] keys2 = new String[]{
                    "Bounding Left",
                    "Bounding Right",
                    "Bounding Top",
                    "Bounding Bottom"
            };
            float[] values2 = new float[]{
                    data.rect.left * w,
                    data.rect.right * w,
                    data.rect.top * h,
                    data.rect.bottom * h

            };
            command.setFloatParam(keys2, values2, false);

            //需要同步到字幕上面
            float width1 = values2[1] - values2[0];
            float height1 = values2[2] - values2[3];

            List<EffectFx> fxList = editor.getEffectsByTag("caption");
            if (fxList != null && !fxList.isEmpty()) {
                EffectVideoResolution videoResolution;
                int videoWidth;
                int videoHeight;
                // Each caption whose resolution differs from the new crop size takes the crop size
                // as its image size, and its translation is scaled by the same ratio, e.g. transX
                // 400 at width 1920 becomes 225 for a 1080-wide crop.
                for (EffectFx effect : fxList) {
                    CaptionCommand mCaptionFx = (CaptionCommand) effect;
                    //设置分辨率
                    videoResolution = mCaptionFx.getVideoResolution();
                    videoWidth = videoResolution.getWidth();
                    videoHeight = videoResolution.getHeight();
                    if (videoWidth != width1 || videoHeight != height1) {
                        float transX = mCaptionFx.getTransX();
                        float transY = mCaptionFx.getTransY();
                        videoResolution.imageHeight = (int) height1;
                        videoResolution.imageWidth = (int) width1;
                        mCaptionFx.setVideoResolutionCmd(videoResolution);
                        //更新字幕属性
                        mCaptionFx.setParam(3, mCaptionFx.getStyleId());
                        //设置坐标位置
                        transX = transX / videoWidth * width1;
                        transY = transY / videoHeight * height1;
                        mCaptionFx.translateCaption(transX, transY);
                    }
                }
            }

            //需要重新seek一下
            EffectEditorManager.getInstance().seekEditor(editor, 0);
        }

        // Sent even when some effects could not be found or added.
        reportCrop(editor, mCutRectLayout);
    }

    /**
     * 按选中的比例更新裁剪框
     */
    public static void applyRatio(ContainerEffectEditor editor, GlRenderView renderView, CutRectLayout mCutRectLayout, float ratio) {
        if (editor == null) {
            return;
        }
        // Uses the size of the last render result rather than the video resolution; without a
        // render result the layout is left unchanged.
        RenderResult renderInfo = editor.getLastResult();
        if (renderInfo == null) {
            return;
        }
        NvSize size = renderInfo.getSize();
        if (size == null) {
            return;
        }
        // A positive ratio is a fixed aspect. -2 is original and takes the render size's own
        // aspect, e.g. 1920/1080 ≈ 1.78. Any other value, such as -1, only sets the ratio. Each
        // branch sets isOriginal to match and sets flipY.
        if (ratio > 0) {
            float[] outPoint = new float[2];
            ImageGeometry.fitInside(new float[]{},
                    new float[]{}, outPoint);
            float[] rectPoint = new float[2];
            ImageGeometry.fitInside(new float[]{}, outPoint, rectPoint);
            mCutRectLayout.setRectSize((int) rectPoint[0], (int) rectPoint[1]);
            mCutRectLayout.setOriginalSize(size.getWidth(), size.getHeight());
            mCutRectLayout.setDrawRectSize((int) outPoint[0], (int) outPoint[1]);
            getState().isOriginal = false;
            getState().flipY = true;
            mCutRectLayout.setRatio(ratio);
            mCutRectLayout.refresh();
        } else if (ratio == -2.0f) {
            // 原始比例
            float[] outPoint = new float[2];
            ImageGeometry.fitInside(new float[]{},
                    new float[]{}, outPoint);
            mCutRectLayout.setRectSize((int) outPoint[0], (int) outPoint[1]);
            mCutRectLayout.setOriginalSize(size.getWidth(), size.getHeight());
            mCutRectLayout.setDrawRectSize((int) outPoint[0], (int) outPoint[1]);
            getState().isOriginal = true;
            mCutRectLayout.setRatio(size.getWidth() * 1.0f / size.getHeight());
            mCutRectLayout.refresh();
            getState().flipY = true;
        } else {
            getState().isOriginal = false;
            mCutRectLayout.setRatio(ratio);
            mCutRectLayout.refresh();
            getState().flipY = true;
        }
        reportCrop(editor, mCutRectLayout);
    }

    // 重置 reset
    public static void resetCrop(ContainerEffectEditor editor, View viewport, CutRectLayout mCutRectLayout) {
        if (editor == null) {
            return;
        }
        EffectVideoResolution videoInfo = editor.getVideoResolution();
        if (videoInfo == null) {
            return;
        }
        CropHelper.CropState mState = CropHelper.getState();

        // 重置 逆向 Reverse 的缩放类型参数值
        float rotate = 0f;
        EffectFx rotateAgainEffect = editor.getEffectByTag("cropper_post_transform_rotation");
        if (rotateAgainEffect != null) {
            VideoFxCommand rotateAgainFx = (VideoFxCommand) rotateAgainEffect;
            rotate = rotateAgainFx.getFloatValue("Rotation", 0);
            rotateAgainFx.setFloatParam(new String[]{"Rotation"}, new float[]{0.0f}, false);
        }
        EffectFx effect = editor.getEffectByTag("cropper_fore_transform_reverse");
        if (effect != null) {
            VideoFxCommand reverseFx = (VideoFxCommand) effect;
            TransformData data = mCutRectLayout.getTransform();
            // The reverse effect gets its X scale back from the layout's current transform.
            reverseFx.setFloatParam(new String[]{"Scale X"}, new float[]{data.reverseScale}, false);
        }

        EffectEditorManager.getInstance().seekEditor(editor, 0);

        // Full-resolution size is the video size times its proxy scale, e.g. 960x540 at proxy
        // scale 2 gives 1920x1080.
        int width = videoInfo.getWidth() * videoInfo.proxyScale;
        int height = videoInfo.getHeight() * videoInfo.proxyScale;
        // After a rotation of -90 or -270 width and height swap; -180 keeps them.
        if (Math.abs(rotate % 180) != 0) {
            width = height;
            height = videoInfo.getWidth() * videoInfo.proxyScale;
        }
        float[] outPoint = new float[2];
        ImageGeometry.fitInside(new float[]{},
                new float[]{}, outPoint);

        mCutRectLayout.setRectSize((int) outPoint[0], (int) outPoint[1]);
        mCutRectLayout.setOriginalSize(width, height);
        mCutRectLayout.setTransformData((int) outPoint[0], (int) outPoint[1],
                        buildTransformData(editor), editor.getEditId());
        mCutRectLayout.setDrawRectSize((int) outPoint[0], (int) outPoint[1]);

        // -1 selects the free ratio, matching the mapping in initCropLayout.
        mCutRectLayout.setRatio(-1.0f);

        mCutRectLayout.refresh();
        // State is cleared only after the layout refresh; the report passes null, so size is sent
        // as -2.
        mState.rotation = 0;
        mState.flipX = false;
        mState.flipY = false;
        mState.isOriginal = false;

        reportCrop(editor, null);
    }

    /**
     * 把画面旋转 -90 度并刷新裁剪框
     */
    public static void rotateCrop(ContainerEffectEditor editor, View viewport, CutRectLayout mCutRectLayout) {
        if (editor == null) {
            return;
        }
        EffectVideoResolution videoInfo = editor.getVideoResolution();
        if (videoInfo == null) {
            return;
        }
        int width = videoInfo.getWidth() * videoInfo.proxyScale;
        int height = videoInfo.getHeight() * videoInfo.proxyScale;

        // Each call subtracts 90 from the stored post rotation, starting from 0 when the effect is
        // first added: 0 becomes -90, then -180, and so on with no wrap. The state keeps the same
        // value as an int.
        float rotate = 0f;
        EffectFx effect = editor.getEffect("Transform 2D",
                "cropper_post_transform_rotation");
        VideoFxCommand command;
        if (effect == null) {
            command = (VideoFxCommand) editor.addEffect("Transform 2D",
                    "cropper_post_transform_rotation", new EffectRational(width, height));
        } else {
            command = (VideoFxCommand) effect;
            rotate = command.getFloatValue("Rotation", 0);
        }
        rotate -= 90;
        getState().rotation = (int) rotate;
        if (command != null) {
            command.setFloatParam(new String[]{"Rotation"}, new float[]{rotate}, false);
        }
        EffectEditorManager.getInstance().seekEditor(editor, 0);

        // Rotated frame size with width and height swapped and -1 as the free ratio code;
        // fillCropParams then may overwrite these with the saved crop size and ratio.
        float[] inPoint = new float[3];
        inPoint[0] = height;
        inPoint[1] = width;
        inPoint[2] = -1.0f;

        float[] outPoint = new float[2];
        float selectedRatio = mCutRectLayout.getSelectedRatio();
        ImageGeometry.fitInside(inPoint, new float[]{}, outPoint);

        fillCropParams(editor, inPoint);
        float[] rectPoint = new float[]{outPoint[0], outPoint[1]};

        // With a fixed ratio the rect is fitted again from the first result; free and original
        // ratios keep the first fitted size.
        if (selectedRatio > 0) {
            ImageGeometry.fitInside(new float[]{}, rectPoint, rectPoint);
        }

        mCutRectLayout.setRectSize((int) rectPoint[0], (int) rectPoint[1]);
        mCutRectLayout.setOriginalSize(width, height);
        mCutRectLayout.setDrawRectSize((int) outPoint[0], (int) outPoint[1]);
        mCutRectLayout.setTransformData((int) outPoint[0], (int) outPoint[1],
                        buildTransformData(editor), editor.getEditId());
        mCutRectLayout.setRatio(selectedRatio);
        
        mCutRectLayout.refresh();

        reportCrop(editor, mCutRectLayout);
    }

    /**
     * 根据预览窗口的宽高，编辑界面宽高，开始裁剪时候的比例计算当前的缩放系数
     */
    public static float calcFitScale(ContainerEffectEditor editor, View viewport, int offset) {
        if (editor == null) {
            return 1.0f;
        }
        EffectVideoResolution videoInfo = editor.getVideoResolution();
        if (videoInfo == null) {
            return 1.0f;
        }
        // Full-resolution size, i.e. the video size times the proxy scale; fillCropParams may
        // replace it with the saved crop size.
        int width = videoInfo.getWidth() * videoInfo.proxyScale;
        int height = videoInfo.getHeight() * videoInfo.proxyScale;

        // 根据预览窗口的宽高，编辑界面宽高，开始裁剪时候的比例计算当前的缩放系数
        float[] outPoint = new float[2];
        float[] inPoint = new float[3];
        inPoint[0] = width;
        inPoint[1] = height;
        inPoint[2] = -1.0f;
        fillCropParams(editor, inPoint);

        ImageGeometry.fitInside(inPoint, new float[]{}, outPoint);
        // Scale needed to fit the fitted crop into the viewport minus offset on each axis. The
        // smaller factor wins and is capped at 1, so a 1080x1920 viewport and a 2160x1215 fit give
        // min(0.5, 1.58) = 0.5, while a crop that already fits returns 1.
        float factorWidth = (viewport.getWidth() - offset) / outPoint[0];
        float factorHeight = (viewport.getHeight() - offset) / outPoint[1];

        float minFactor = Math.min(factorWidth, factorHeight);
        if (minFactor > 1.0f) {
            return 1.0f;
        }
        return minFactor;
    }

    /**
     * Reads the current effects back into a TransformData, inverting applyCrop's scaling. Missing
     * effects leave the constructor defaults, and crop, scale, translation and anchor are read
     * only when both the transform and the crop effect exist.
     */
    public static TransformData buildTransformData(@NonNull ContainerEffectEditor editor) {
        NvSize size = editor.getResourceResolution();
        int w = size.getWidth();
        int h = size.getHeight();

        TransformData mTransformData = new TransformData();

        //旋转
        mTransformData.previewRotation = 0f;
        EffectFx effect = editor.getEffect("Transform 2D",
                "cropper_post_transform_rotation");
        if (effect != null) {
            mTransformData.postRotation = effect.getFloatValue("Rotation", 0);
        }
        effect = editor.getEffect("Transform 2D",
                "cropper_fore_transform_rotation");
        if (effect != null) {
            mTransformData.foreRotation = effect.getFloatValue("Rotation", 0);
        }

        // Swaps dimensions for odd quarter-turn fore rotations, as applyCrop does when writing, so
        // values round-trip between the two methods.
        if (Math.abs(mTransformData.foreRotation % 180) != 0) {
            w = size.getHeight();
            h = size.getWidth();
        }

        // Half sizes undo applyCrop's bound scaling, e.g. Bounding Left -960 over 960 gives -1.
        float hw = w / 2.0f;
        float hh = h / 2.0f;

        // Transform & Crop
        EffectFx command2 = editor.getEffect("Transform 2D",
                "cropper_transform");

        EffectFx command = editor.getEffect("Crop",
                "cropper");
        // 裁剪参数
        if (command2 != null && command != null) {
            // Crop
            float mLeft = command.getFloatValue("Bounding Left", 0) / hw;
            float mTop = command.getFloatValue("Bounding Top", 0) / hh;
            float mRight = command.getFloatValue("Bounding Right", 0) / hw;
            float mBottom = command.getFloatValue("Bounding Bottom", 0) / hh;
            mTransformData.rect = new RectF(mLeft, mTop, mRight, mBottom);

            // Scale
            mTransformData.scale = command2.getFloatValue("Scale X", 1.0f);

            // Translation
            mTransformData.transX = command2.getFloatValue("Trans X", 0) / w;
            mTransformData.transY = command2.getFloatValue("Trans Y", 0) / h;
            mTransformData.rotation = command2.getFloatValue("Rotation", 0);

            mTransformData.anchorX = command2.getFloatValue("Anchor X", 0) / w;
            mTransformData.anchorY = command2.getFloatValue("Anchor Y", 0) / h;

        }

        // Reverse 翻转的缩放属性
        effect = editor.getEffect("Transform 2D", "cropper_fore_transform_reverse");
        if (effect != null) {
            mTransformData.reverseScale = effect.getFloatValue("Scale X", 1.0f);
        }

        return mTransformData;
    }

    /**
     * 初始化裁剪框大小及裁剪框的对应比例
     */
    public static void initCropLayout(ContainerEffectEditor editor, View viewport, CutRectLayout mCutRectLayout, CropMenuView mCropMenuView) {
        if (editor == null) {
            return;
        }

        EffectVideoResolution videoInfo = editor.getVideoResolution();
        if (videoInfo == null) {
            return;
        }

        int width = videoInfo.getWidth() * videoInfo.proxyScale;
        int height = videoInfo.getHeight() * videoInfo.proxyScale;

        float[] outPoint = new float[2];
        float[] inPoint = new float[3];
        // Starts from the full-resolution size and the free ratio code; fillCropParams replaces
        // these with any saved crop size and ratio code.
        inPoint[0] = width;
        inPoint[1] = height;
        inPoint[2] = -1.0f;
        fillCropParams(editor, inPoint);
        // Crop size copied before fitInside, used for the aspect below.
        float[] outPoint2 = new float[]{inPoint[0], inPoint[1]};

        ImageGeometry.fitInside(inPoint, new float[]{}, outPoint);
        // Original-2, Free-1, else - fixed NUM
        float dataRatio = inPoint[2];
        // Free (-1) and original (-2) open the layout in free mode; any other code uses the saved
        // crop's aspect, e.g. a 1080x1080 crop gives 1.
        float ratio = (dataRatio == -2.0f || dataRatio == -1.0f ?
                -1.0f : outPoint2[0] / outPoint2[1]);

        mCutRectLayout.setRectSize((int) outPoint[0], (int) outPoint[1]);
        mCutRectLayout.setOriginalSize(width, height);
        mCutRectLayout.setDrawRectSize((int) outPoint[0], (int) outPoint[1]);
        mCutRectLayout.setTransformData((int) outPoint[0], (int) outPoint[1],
                buildTransformData(editor), editor.getEditId());

        mCutRectLayout.setRatio(ratio);
        mCutRectLayout.refresh();

        // State is cleared for the new session, then isOriginal is set again from the ratio code.
        CropHelper.CropState mCropState = getState();
        mCropState.rotation = 0;
        mCropState.flipX = false;
        mCropState.flipY = false;
        mCropState.isOriginal = false;

        // 如果裁剪框的比例是原始 则更新状态
        CropHelper.getState().isOriginal = inPoint[2] == -2.0f ;

        // Reset is enabled only when isCropChanged finds a change; the menu gets the raw ratio
        // code, including -2 and -1.
        mCropMenuView.setResetEnabled(isCropChanged(mCutRectLayout));
        mCropMenuView.setSelectRatio(inPoint[2]);
    }

    /**
     * Fills a three-slot array (width, height, ratio code) from the saved Crop effect; without
     * that effect the array is left as it is.
     */
    private static void fillCropParams(@NonNull ContainerEffectEditor editor, float[] values) {

        EffectFx effect =
                editor.getEffect("Crop", "cropper");
        if (effect == null) {
            return;
        }

        // The ratio code becomes -2 when the original flag is true, otherwise the saved Float
        // ratio; a missing or non-Boolean flag, or a non-Float ratio, keeps the caller's value.
        Object ratioRemember = effect.getAttachment("attachment_key_is_original");
        if (ratioRemember instanceof Boolean) {
            if (!(boolean) ratioRemember) {
                ratioRemember = effect.getAttachment("attachment_key_ratio");
                if (ratioRemember instanceof Float) {
                    values[2] = (float) ratioRemember;
                }
            } else {
                values[2] = -2.0f;
            }
            //ratio_original 返回-2
        }

        EffectVideoResolution videoInfo = editor.getVideoResolution();
        int proxyScale = videoInfo.proxyScale;
        // 裁剪模式, 获取之前保存的数据
        float mLeft = effect.getFloatValue("Bounding Left", 0);
        float mTop = effect.getFloatValue("Bounding Top", 0);
        float mRight = effect.getFloatValue("Bounding Right", 0);
        float mBottom = effect.getFloatValue("Bounding Bottom", 0);

        // All-zero bounds mean no saved crop, so the size keeps the caller's values.
        if (mLeft != 0 || mTop != 0 || mRight != 0 || mBottom != 0) {
            EffectFx fx = editor.getEffect("Transform 2D",
                    "cropper_post_transform_rotation");
            boolean isSwap = false;
            if (fx != null) {
                if (fx.getFloatValue("Rotation", 0) % 180 != 0) {
                    isSwap = true;
                }
            }
            // Saved size is right minus left by top minus bottom, times the proxy scale. For
            // example, bounds -480, 480, 270, -270 at proxy scale 2 give 1920x1080, swapped to
            // 1080x1920 when the post rotation is not a multiple of 180.
            if (!isSwap) {
                values[0] = (mRight - mLeft) * proxyScale;
                values[1] = (mTop - mBottom) * proxyScale;
            } else {
                values[1] = (mRight - mLeft) * proxyScale;
                values[0] = (mTop - mBottom) * proxyScale;
            }
        }
    }
}
