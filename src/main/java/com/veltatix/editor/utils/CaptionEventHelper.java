/*
 * Turns touch gestures and style requests from the editing UI into changes on either the selected
 * caption of the active editor or the effect tagged "workMark", and keeps an OperationBox outline
 * matched to what is being edited. The box's current params decide the target: sort order 1, set
 * by showFullBox, routes every edit to the watermark, and any other state routes it to the
 * selected caption. Caption edits go through CaptionCommand parameters and caption transforms.
 * Watermark edits change the result of copy() on the attached WorkMarkData, rebuild the
 * "Description String" from it with StoryboardXmlBuilder and attach it again. updateViewSize fills
 * previewSize and boxInnerSize, which map view pixels to the centered, y-up coordinates of the
 * caption bounds, and the start/end edit pairs back up and restore the tagged effects through
 * savedEffects.
 */
package com.veltatix.editor.utils;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.meicam.effect.sdk.NvsAssetPackageManager;
import com.meicam.effect.sdk.NvsEffectSdkContext;
import com.veltatix.base.utils.AppContext;
import com.veltatix.base.utils.DensityUtils;
import com.veltatix.base.utils.ScreenUtils;
import com.veltatix.editor.common.view.OperationBox;
import com.veltatix.editor.EditorBridgeManager;
import com.veltatix.editor.view.GlRenderView;
import com.veltatix.engine.bean.CaptionEditData;
import com.veltatix.engine.bean.EffectColor;
import com.veltatix.engine.bean.EffectRational;
import com.veltatix.engine.bean.EffectVideoResolution;
import com.veltatix.engine.core.EffectEditorManager;
import com.veltatix.engine.core.ContainerEffectEditor;
import com.veltatix.engine.core.data.NvSize;
import com.veltatix.engine.core.data.WorkMarkData;
import com.veltatix.engine.core.data.maskRegionInfo.Transform;
import com.veltatix.engine.effect.fx.EffectCaption;
import com.veltatix.engine.effect.fx.EffectFx;
import com.veltatix.engine.operation.command.CaptionCommand;
import com.veltatix.engine.operation.command.VideoFxCommand;
import com.bririlin.browser.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.geometry.GeometryUtils;
import app.tortarel.ImageGeometry;
import app.tortarel.StoryboardXmlBuilder;
import edit.mask.MaskRegionParams;

/**
 * <p>
 * 文字/水印编辑辅助类。负责以下几点：
 * <p>
 * 1. 显示OpertionBox包围框。边框大小由外部动态指定。
 * <p>
 * 2. 将编辑事件转换为EffectCaption调整
 */
public class CaptionEventHelper {
    /**
     * Static counter shared by every instance. placeNewCaption uses it to move the restart row
     * further down each time a new caption wraps, and wraps it by the number of rows that fit.
     * resetEditState sets it back to 1.
     */
    public static int captionSlot = 1;
    private final GlRenderView renderView;
    /**
     * Minimum side of the outline in view pixels: getCaptionBoxPoints enlarges the box until both
     * sides reach it, and updateMinScale derives the smallest caption scale from it.
     */
    private static final float boxPadding = DensityUtils.dp(24);
    private OperationBox operationBox;
    /**
     * Backup filled by backupEffects and set to null by endCaptionEdit and endWorkMarkEdit.
     * Caption and watermark edits share it, so starting one edit replaces the backup of the other.
     */
    private List<EffectFx> savedEffects;
    /**
     * Width and height in view pixels of the area the preview occupies inside the box. The
     * constructor or updateViewSize fills it, and it stays null until one of them has run.
     */
    private float[] boxInnerSize;
    /**
     * Image size of the render resolution. It stays null until updateViewSize finds an active
     * editor with a resolution, and the gesture methods return early while it is null.
     */
    private NvSize previewSize;
    // 是否处于编辑状态
    private boolean editing;
    // Set by the caption panel; whether caption changes may seek the preview.
    private boolean seekEnabled = true;

    public CaptionEventHelper(OperationBox operationBox, GlRenderView renderView) {
        this.renderView = renderView;
        this.operationBox = operationBox;

        // An inner width of 0 means the box has not been measured yet, so both sizes are read
        // again in a runnable posted to the box, which runs later on the UI thread.
        int innerWidth = operationBox.getInnerWidth();
        if (innerWidth > 0) {
            boxInnerSize = new float[]{innerWidth, operationBox.getInnerHeight()};
        } else {
            operationBox.post(new Runnable() {
                @Override
                public void run() {
                    boxInnerSize = new float[]{operationBox.getInnerWidth(), operationBox.getInnerHeight()};
                }
            });
        }
    }

    /**
     * 刷新当前编辑器的预览。
     */
    private static void applyEditorChange() {
        // With no active editor the call does nothing.
        ContainerEffectEditor editor = EffectEditorManager.getInstance().getActiveEditor();
        if (editor != null) {
            EffectEditorManager.getInstance().refreshEditor(editor, false, 0);
        }
    }

    /**
     * Each call builds fresh params, so old points or sort order never carry over. Passing null
     * hides the box, clears its params and disables touch, which also makes isWorkMarkSelected
     * false.
     */
    private void showOperationBox(List<PointF> boxPoints, int sortOrder) {
        if (boxPoints == null) {
            operationBox.setBoxInfo(null);
            operationBox.setVisibility(View.INVISIBLE);
            operationBox.setTouchEnabled(false);
            return;
        }

        operationBox.setVisibility(View.VISIBLE);
        operationBox.setTouchEnabled(true);

        MaskRegionParams maskRegionParams = new MaskRegionParams();
        // Sort order 1 marks the full-frame watermark box, and isWorkMarkSelected reads it back to
        // route all later edits. Only this branch sets a selected index.
        if (1 == sortOrder) {
            maskRegionParams.setPoints(boxPoints);
            maskRegionParams.setFlag(4);
            maskRegionParams.setSortOrder(sortOrder);
            maskRegionParams.setSelectedIndex(0);
        } else {
            maskRegionParams.setRotation(R.mipmap.icon_caption_operate_box_delete);
            maskRegionParams.setWidth(R.mipmap.icon_caption_operate_box_edit);
            maskRegionParams.setHeight(R.mipmap.icon_caption_operate_box_add);
            maskRegionParams.setStrokeWidth(R.mipmap.icon_caption_operate_box_rotate);
            maskRegionParams.setPoints(boxPoints);
            maskRegionParams.setFlag(4);
            maskRegionParams.setSortOrder(sortOrder);
        }
        operationBox.setBoxInfo(maskRegionParams);
    }

    /**
     * 计算旋转缩放后的坐标
     *
     * @param position   原始坐标
     * @param rotation   旋转的角度
     * @param scale      要缩放的比例
     * @param pivotX     缩放中心x的坐标
     * @param pivotY     缩放中心y的坐标
     */
    private static void transformPoint(PointF position, float rotation, float scale, float pivotX, float pivotY) {
        // Rotation is applied first and the uniform scale second, both about the same pivot, and
        // the result overwrites position in place. Example: (10, 0) rotated by 90 about (0, 0)
        // becomes (0, 10), and a scale of 2 then gives (0, 20).
        Matrix matrix = new Matrix();
        float[] src = new float[2];
        float[] dst = new float[2];
        src[0] = position.x;
        src[1] = position.y;
        matrix.setRotate(rotation, pivotX, pivotY);
        matrix.postScale(scale, scale, pivotX, pivotY);
        matrix.mapPoints(dst, src);
        position.x = dst[0];
        position.y = dst[1];
    }

    private static void updateWorkMarkRects(WorkMarkData wd) {
        // Each watermark text is measured by addCaptionFromAsset with its own caption style
        // package, which gives its rendered width in the fixed 2200-pixel frame.
        int width1 = addCaptionFromAsset(wd.texts[0], "assets:/warkmark/style/4DED9D59-71E5-4B7B-B5DD-DA0DA8479356.2.captionstyle");
        int width2 = addCaptionFromAsset(wd.texts[1], "assets:/warkmark/style/38F14B05-5985-4953-923D-54F16E44CD840.2.captionstyle");
        int maxWidth = Math.max(width1, width2);
        int minWidth = Math.min(maxWidth, width2);
        // Both rects are 100 high. The first takes the wider of the two widths, and the second
        // ends up with the second text's own width.
        wd.textRects[0] = new WorkMarkData.RectImp(0, 0, maxWidth, 100);
        wd.textRects[1] = new WorkMarkData.RectImp(0, 0, minWidth, 100);
    }

    /**
     * Adds the hint text as a caption spanning the whole timeline (0 to Long.MAX_VALUE) on the
     * active editor and selects it. It then restores the editor returned by getEditor(), which
     * only happens when a caption was created.
     */
    public static void addCaption() {
        String text = AppContext.get().getString(R.string.edit_caption_input_hint);
        ContainerEffectEditor editor = EffectEditorManager.getInstance().getActiveEditor();
        CaptionCommand property = null;
        if (editor != null) {
            NvSize nvSize = editor.getSize();
            property = (CaptionCommand) editor.addCaptionWithParams(text, 0, Long.MAX_VALUE, "",
                new EffectRational(nvSize.getWidth(), nvSize.getHeight()));
            if (property != null) {
                property.setParam(16, "caption");
                property.setParam(15, false);
                // The font size comes from getDefaultFontSize, for example 108 for a 1080×1920
                // render.
                property.setParam(20, getDefaultFontSize(editor));

                // 按画面高度的15%偏移
                EffectVideoResolution info = editor.getRenderEffectResolution();
                float offsetY = 0;
                if (info != null) {
                    float drawH = info.getHeight();
                    // Caption coordinates grow upward (see getCaptionBoxPoints), so a positive
                    // offset lifts the caption. Example: a render height of 1920 moves it 288
                    // units above the center.
                    if (drawH > 0) offsetY = drawH * .15f;
                }
                property.translateCaption(0, offsetY, true);
                // findCaptionAt prefers the highest z among the captions under a tap, so this
                // value decides which overlapping caption a tap selects.
                property.setParam(17, editor.getNextCaptionZValue());
                editor.setCaption(property);
            }
            // This runs even when addCaptionWithParams returned null, and it then reports whatever
            // caption is selected.
            reportCaptionEvent();
        }

        if (property != null) {
            ContainerEffectEditor easy = EffectEditorManager.getInstance().getEditor();
            EffectEditorManager.getInstance().restoreEditor(easy, 0);
        }
    }

    public static void reportCaptionEvent() {
        HashMap<String, String> hashMap = new HashMap<>();
        // The selection is read from getEditor(), not the active editor. With nothing selected,
        // both text and style are sent as empty strings.
        CaptionCommand captionFx = (CaptionCommand) EffectEditorManager.getInstance().getEditor().getCaption();
        String text = "", style = "";
        if (captionFx != null) {
            text = captionFx.getText();
            style = captionFx.getStyleId();
        }
        hashMap.put("text", text);
        hashMap.put("style", style);
        EditorBridgeManager.getInstance().trackEventMap("addText", hashMap);
    }

    public static void reportWatermarkEvent() {
        HashMap<String, String> hashMap = new HashMap<>();
        // Every field stays an empty string when there is no watermark or it carries no
        // WorkMarkData.
        VideoFxCommand watermarkFx = (VideoFxCommand) EffectEditorManager.getInstance().getEditor().getEffectByTag("workMark");
        String index = "", x = "", y = "", r = "", size = "";
        if (watermarkFx != null) {
            WorkMarkData wd = getWorkMarkData(watermarkFx);
            if (wd != null) {
                index = "" + wd.index;
                // "displacement" carries a JSON object whose x and y are strings, while "zoom"
                // reports only scaleX.
                JsonObject js = new JsonObject();
                js.addProperty("x", "" + wd.mTransform.transformX);
                js.addProperty("y", "" + wd.mTransform.transformY);
                x = js.toString();
                r = "" + wd.mTransform.rotation;
                size = "" + wd.mTransform.scaleX;
            }
        }
        hashMap.put("id", index);
        hashMap.put("displacement", x);
        hashMap.put("rotate", r);
        hashMap.put("zoom", size);
        EditorBridgeManager.getInstance().trackEventMap("watermark", hashMap);
    }


    /**
     * 备份当前的字幕起到恢复作用
     */
    private void backupEffects(String tag) {
        // 备份原字幕
        List<EffectFx> effectFxes = EffectEditorManager.getInstance().getEditor().getEffectsByTag(tag);
        // An existing list is cleared and reused, so a second start replaces the first backup
        // instead of adding to it.
        if (savedEffects == null) {
            savedEffects = new ArrayList<>(effectFxes == null ? 0 : effectFxes.size());
        } else {
            savedEffects.clear();
        }
        if (effectFxes != null) {
            for (EffectFx fx : effectFxes) {
                savedEffects.add(fx.copy());
            }
        }
    }

    /**
     * 创建一个新的Cation并附加到Effect
     */
    public static EffectCaption applyCaption(@NonNull ContainerEffectEditor editor, @NonNull EffectCaption newCaption) {

        // Adds the caption and, when the add succeeds, tags it, gives it the next z value (stored
        // both with setZValue and as parameter 17) and selects it. It returns null when the add
        // fails, and reportCaptionEvent runs either way.
        CaptionCommand property = (CaptionCommand) editor.addCaption(newCaption);
        if (property != null) {
            property.setParam(16, "caption");
            int z = editor.getNextCaptionZValue();
            property.setZValue(z);
            property.translateCaption(0, 0);
            property.setParam(17, z);
            editor.setCaption(property);
        }
        reportCaptionEvent();
        return property;
    }

    /**
     * 删除Caption
     */
    public static void deleteCaption() {
        // Removes the selected caption from the active editor, clears the selection and refreshes.
        // It does nothing without an editor or a selection, and as a static method it leaves the
        // OperationBox as it is.
        ContainerEffectEditor editor = EffectEditorManager.getInstance().getActiveEditor();
        if (editor == null) {
            return;
        }

        EffectCaption captionEffectBean = editor.getCaption();
        if (captionEffectBean == null) {
            return;
        }

        editor.removeEffect(captionEffectBean);
        editor.setCaption(null);
        applyEditorChange();
    }

    /**
     * Maps the caption bound from centered, y-up preview coordinates to view pixels inside
     * boxInnerSize, then scales the outline about its center so it is at least one font size high
     * plus margins. The returned list is always new and may be empty.
     */
    @NonNull
    private static List<PointF> getCaptionBoxPoints(@NonNull EffectCaption captionEffectBean, float previewWidth, float previewHeight, float[] boxInnerSize, float scaleX) {
        List<PointF> realBoxPoints = new ArrayList<>();
        List<PointF> boundInfo = captionEffectBean.getCaptionBound();
        if (boundInfo != null) {
            for (int i = 0; i < boundInfo.size(); i++) {
                PointF pointF = boundInfo.get(i);
                PointF position = new PointF();
                // Example: with a preview width of 1080 and a box width of 540, x = -540 maps to 0
                // and x = 0 maps to 270. With a preview height of 1920 and a box height of 960, y
                // = 960 maps to 0, the top.
                position.x = (pointF.x + previewWidth / 2) / previewWidth * boxInnerSize[0];
                position.y = (previewHeight / 2 - pointF.y) / previewHeight * boxInnerSize[1];
                realBoxPoints.add(new PointF(position.x, position.y));
            }
            // 旋转=0时，字幕高度记为默认高度
            if (realBoxPoints.size() == 4 && captionEffectBean.getRotate() == 0) {
                // The unrotated on-screen height is recorded as the caption's default height.
                // Points 0 and 2 are taken as opposite corners, and rotated captions keep the last
                // height recorded at rotation 0.
                captionEffectBean.setDefaultHeightInView(Math.abs(realBoxPoints.get(0).y - realBoxPoints.get(2).y));
            }
        }

        // 计算需要的缩放系数使得边框恰好包围住字幕
        float rotation = captionEffectBean.getRotate();
        // Minimum box height in view pixels: the default height times the caption scale times the
        // render view's horizontal scale.
        float fontSize = captionEffectBean.getDefaultHeightInView() * captionEffectBean.getScale() * scaleX;
        if (realBoxPoints.size() == 4) {
            // left and right are the same objects as entries 0 and 2, so after the loop below they
            // hold the axis-aligned corners used for width and height.
            PointF left = realBoxPoints.get(0), right = realBoxPoints.get(2);
            // 旋转中心点
            float centerX = (left.x + right.x) / 2f;
            float centerY = (left.y + right.y) / 2f;
            // 将四个顶点旋转到与水平方向对齐
            for (PointF pointF : realBoxPoints) {
                // The points are turned by the caption's rotation about the center to make the box
                // axis-aligned. The loop further down turns them back by -rotation before scaling.
                transformPoint(pointF, rotation, 1, centerX, centerY);
            }

            // width/height为旋转后恢复为[0,360]后的width/height
            float width = right.x - left.x;
            float height = right.y - left.y;

            // 高度如果不够则放大之
            float k1 = 1;
            // Example: a height of 20 with a fontSize of 40 gives k1 = 2.
            if (height < fontSize) {
                k1 = fontSize / height;
            }

            // 此时的width/height即画面中看到的
            width *= k1;
            height *= k1;
            // The box grows by 28dp in width and 24dp in height, and the smaller relative growth
            // is used so both sides scale by the same factor. Example with k1 = 1 at density 1:
            // width 200 gives 228/200 = 1.14, height 50 gives 74/50 = 1.48, so k = 1.14.
            float k = k1 * Math.min((width + DensityUtils.dp(28)) / width, (height + DensityUtils.dp(24)) / height);
            // Raises k further when either scaled side would stay below boxPadding. In the
            // example, 228 and 57 are both above 24, so k stays 1.14.
            k *= Math.max(Math.max(1, boxPadding / (width * k)), Math.max(1, boxPadding / (height * k)));
            // 还原，进行缩放
            for (PointF pointF : realBoxPoints) {
                transformPoint(pointF, -rotation, 1, centerX, centerY);
            }
            // Only growth is applied, about the same center, so the outline never ends up smaller
            // than the caption bound.
            if (k > 1) {
                for (PointF pointF : realBoxPoints) {
                    transformPoint(pointF, 0, k, centerX, centerY);
                }
            }
        }

        return realBoxPoints;
    }

    /**
     * Installs the caption style package and adds a temporary caption with that style on
     * getEditor(). It sets a 2200×2200 square resolution so every call measures in the same frame,
     * and returns the bound width between points 0 and 2 truncated to int.
     */
    public static int addCaptionFromAsset(String text, String fullPackageId) {
        NvsAssetPackageManager assetPackageManager = NvsEffectSdkContext.getInstance().getAssetPackageManager();

        StringBuilder builderPackageId = new StringBuilder();
        assetPackageManager.installAssetPackage(fullPackageId, "", NvsAssetPackageManager.ASSET_PACKAGE_TYPE_CAPTIONSTYLE,
            true, builderPackageId);
        String tag = builderPackageId.toString();

        ContainerEffectEditor fly = EffectEditorManager.getInstance().getEditor();
        NvSize nvSize = fly.getSize();
        EffectCaption captionEffect = fly.addCaptionWithParams(text, 0, Long.MAX_VALUE, tag,
            new EffectRational(nvSize.getWidth(), nvSize.getHeight()));

        EffectVideoResolution videoResolution = new EffectVideoResolution();
        videoResolution.imageWidth = 2200;
        videoResolution.imageHeight = 2200;
        videoResolution.imageRational = new EffectRational(1, 1);
        captionEffect.setVideoResolution(videoResolution);
        captionEffect.setTag(tag);
        int width = (int) (captionEffect.getCaptionBound().get(2).x - captionEffect.getCaptionBound().get(0).x);

        // The package id is also the tag set on the temporary caption, and a caption with that tag
        // in the active editor is removed before returning.
        String packageId = builderPackageId.toString();
        //尝试移除之前的文字
        ContainerEffectEditor easy = EffectEditorManager.getInstance().getActiveEditor();
        if (easy != null) {
            EffectCaption fx = (EffectCaption) easy.getEffectByTag(packageId);
            if (fx != null) {
                easy.removeEffect(fx);
                applyEditorChange();
            }
        }
        return width;
    }

    public static float getDefaultFontSize(@NonNull ContainerEffectEditor editor) {
        // Returns one tenth of the shorter side of the render resolution, with 36 as the floor. 36
        // is also returned when there is no resolution or a side is not positive. Example:
        // 1080×1920 gives 108, and 300×200 gives 20, which is raised to 36.
        EffectVideoResolution info = editor.getRenderEffectResolution();
        if (info == null) return 36;
        float width = Math.min(info.getWidth(), info.getHeight());
        if (width <= 0) return 36;
        width /= 10;
        if (width < 36) {
            width = 36;
        }
        return width;
    }

    /**
     * Takes the axis-aligned bounds of the first four points, with each edge truncated to a whole
     * number. The caller must pass at least four points.
     */
    private static RectF getBoundingRect(List<PointF> boxPoints) {
        RectF rect = new RectF();
        PointF p0 = boxPoints.get(0);
        PointF p1 = boxPoints.get(1);
        PointF p2 = boxPoints.get(2);
        PointF p3 = boxPoints.get(3);

        // 计算矩形的边界
        rect.left = (int) (Math.min(Math.min(p0.x, p1.x), Math.min(p2.x, p3.x)));
        rect.top = (int) (Math.min(Math.min(p0.y, p1.y), Math.min(p2.y, p3.y)));
        rect.right = (int) (Math.max(Math.max(p0.x, p1.x), Math.max(p2.x, p3.x)));
        rect.bottom = (int) (Math.max(Math.max(p0.y, p1.y), Math.max(p2.y, p3.y)));
        return rect;
    }

    private static WorkMarkData getWorkMarkData(EffectFx watermarkFx) {
        // Returns null both when there is no attachment under "water_mark" and when it is not a
        // WorkMarkData.
        Object attachment = watermarkFx.getAttachment("water_mark");
        if (attachment instanceof WorkMarkData) {
            return (WorkMarkData) attachment;
        }
        return null;
    }

    public boolean isWorkMarkSelected() {
        // True only while the box shows sort order 1, that is after showFullBox. Every edit method
        // branches on this value.
        return operationBox.getBoxInfo() != null && operationBox.getBoxInfo().getSortOrder() == 1;
    }

    /**
     * The watermark branch sets every text style of the WorkMarkData copy to the new color,
     * rebuilds the description string and attaches the copy through the command variant. The
     * caption branch sets parameter 11. Neither branch refreshes when its target is missing.
     */
    public void setTextColor(float r, float g, float b, float a) {
        if (isWorkMarkSelected()) {
            VideoFxCommand watermarkFx = (VideoFxCommand) EffectEditorManager.getInstance().getEditor().getEffectByTag("workMark");
            if (watermarkFx != null) {
                WorkMarkData wd = getWorkMarkData(watermarkFx);
                if (wd != null) {
                    wd = wd.copy();
                    for (CaptionEditData textStyle : wd.textStyles) {
                        textStyle.color = new EffectColor(r, g, b, a);
                    }
                    watermarkFx.setStringValCmd("Description String", StoryboardXmlBuilder.getInstance().build(wd));
                    watermarkFx.setAttachmentCmd("water_mark", wd);
                    applyEditorChange();
                }
            }
        } else {
            CaptionCommand property = (CaptionCommand) EffectEditorManager.getInstance().getEditor().getCaption();
            if (property != null) {
                property.setParam(11, new EffectColor(r, g, b, a));
                applyEditorChange();
            }
        }
    }

    /**
     * 在指定中心点缩放或旋转
     *
     * @param scaleFactor 1 表示不缩放
     * @param point       缩放或旋转的中心点
     * @param radian      角度
     */
    public void scaleAndRotate(float scaleFactor, PointF point, float radian) {
        // previewSize is filled on first use, and the call is ignored until a render resolution or
        // a pivot exists.
        if (previewSize == null) {
            updateViewSize();
        }
        if (previewSize == null) {
            return;
        }
        if (point == null) {
            return;
        }
        NvSize nvSize = previewSize;
        // The pivot is converted into the coordinates of the caption bounds, the same conversion
        // findCaptionAt uses for taps.
        PointF center = ImageGeometry.toScaledCenterPoint(point, nvSize.getWidth(), nvSize.getHeight(), boxInnerSize);

        if (isWorkMarkSelected()) {
            VideoFxCommand watermarkFx = (VideoFxCommand) EffectEditorManager.getInstance().getEditor().getEffectByTag("workMark");
            if (watermarkFx != null) {
                WorkMarkData wd = getWorkMarkData(watermarkFx);
                if (wd != null) {
                    wd = wd.copy();
                    Transform t = wd.mTransform;
                    t.scaleX *= scaleFactor;
                    t.scaleY *= scaleFactor;
                    // Both axes are set to 0.4 as soon as either reaches 0.4 or less. Example:
                    // scaleX 0.5 times 0.7 gives 0.35, so both become 0.4.
                    if (t.scaleX <= 0.4 || t.scaleY <= 0.4) {
                        t.scaleX = 0.4f;
                        t.scaleY = 0.4f;
                    }
                    t.rotation += radian;
                    watermarkFx.setStringValCmd("Description String", StoryboardXmlBuilder.getInstance().build(wd));
                    watermarkFx.setAttachment("water_mark", wd);
                }
            }

            reportWatermarkEvent();
        } else {
            CaptionCommand property = (CaptionCommand) EffectEditorManager.getInstance().getEditor().getCaption();
            if (property != null) {
                // Shrinking is dropped once font size times scale is 1 or less, or when it would
                // pass below minScale. A minScale of 0 or less counts as unset, and updateMinScale
                // fills it. Example: scale 0.5, minScale 0.45, factor 0.8 gives 0.4, so the factor
                // becomes 1.
                if (property.getFontSize() * property.getScale() <= 1 && scaleFactor < 1) {
                    scaleFactor = 1;
                }
                if (scaleFactor < 1) {
                    float minScale = property.getMinScale();
                    if (minScale > 0 && property.getScale() * scaleFactor < minScale) scaleFactor = 1;
                }
                // Parsed as (scale < 5 and factor ≥ 1) or factor < 1. Growth stops at scale 5
                // while shrinking, already guarded above, always applies, and rotation below is
                // applied in every case.
                if (property.getScale() < 5 && scaleFactor >= 1 || scaleFactor < 1) {
                    property.scaleCaption(scaleFactor, center.x, center.y, true);
                }
                property.rotateCaption(radian, center.x, center.y, true);
            }
            // The outline is recomputed from the caption's new bound so the box follows the
            // caption.
            MaskRegionParams maskRegionParams = operationBox.getBoxInfo();
            List<PointF> boxPoints = getBoxPoints();
            maskRegionParams.setPoints(boxPoints);
            operationBox.setBoxInfo(maskRegionParams);
        }
        applyEditorChange();
    }

    /*
     * Drag the operation box horizontally and vertically
     */
    public void dragTranslate(PointF start, PointF end, PointF point0) {
        if (previewSize == null) {
            updateViewSize();
        }
        if (previewSize == null) {
            return;
        }
        // A second pointer ends the call, so only single-finger drags move anything.
        if (point0 != null) {
            return;
        }
        PointF touch0 = ImageGeometry.toScaledCenterPoint(start, previewSize.getWidth(), previewSize.getHeight(), boxInnerSize);
        PointF touch1 = ImageGeometry.toScaledCenterPoint(end, previewSize.getWidth(), previewSize.getHeight(), boxInnerSize);
        // The shift is the end point minus the start point, both converted into caption
        // coordinates, so the target moves by the finger's travel at preview scale.
        PointF shift = new PointF(touch1.x - touch0.x, touch1.y - touch0.y);
        if (isWorkMarkSelected()) {
            VideoFxCommand watermarkFx = (VideoFxCommand) EffectEditorManager.getInstance().getEditor().getEffectByTag("workMark");
            if (watermarkFx != null) {
                WorkMarkData wd = getWorkMarkData(watermarkFx);
                if (wd != null) {
                    wd = wd.copy();
                    Transform t = wd.mTransform;
                    t.transformX = t.transformX + shift.x;
                    t.transformY = t.transformY + shift.y;
                    watermarkFx.setStringValCmd("Description String", StoryboardXmlBuilder.getInstance().build(wd));
                    watermarkFx.setAttachment("water_mark", wd);
                }
            }
            reportWatermarkEvent();
        } else {
            CaptionCommand property = (CaptionCommand) EffectEditorManager.getInstance().getEditor().getCaption();
            if (property != null) {
                // The shift is added to the current translation, and the sum is passed to
                // translateCaption.
                PointF translation = property.getCaptionTranslation();
                translation.x = translation.x + shift.x;
                translation.y = translation.y + shift.y;
                property.translateCaption(translation.x, translation.y);
            }
            MaskRegionParams maskRegionParams = operationBox.getBoxInfo();
            List<PointF> boxPoints = getBoxPoints();
            maskRegionParams.setPoints(boxPoints);
            operationBox.setBoxInfo(maskRegionParams);
        }
        applyEditorChange();
    }

    public void startCaptionEdit() {
        // Sets the editing flag and backs up all captions. startWorkMarkEdit below takes a backup
        // but leaves the flag alone.
        editing = true;
        backupEffects("caption");
    }

    public void startWorkMarkEdit() {
        backupEffects("workMark");
    }

    public void updateMinScale() {
        // Redraws the caption box, which is hidden when nothing is selected. The minimum scale is
        // then computed only while the selected caption's value is still negative, so it is set
        // once per caption.
        updateViewSize();
        showOperationBox(getBoxPoints(), 0);
        ContainerEffectEditor editor = EffectEditorManager.getInstance().getActiveEditor();
        if (editor != null) {
            EffectCaption fx = editor.getCaption();
            if (fx != null && fx.getMinScale() < 0) {
                // 根据水平对齐后的边框大小计算最小缩放比例
                List<PointF> boxPoints = getBoxPoints();
                float k = 1;
                float rotation = fx.getRotate();
                float oldW = fx.getDefaultHeightInView();
                float scale = fx.getScale();
                if (boxPoints != null && boxPoints.size() == 4) {
                    PointF left = boxPoints.get(0), right = boxPoints.get(2);
                    // 旋转中心点
                    float centerX = (left.x + right.x) / 2f;
                    float centerY = (left.y + right.y) / 2f;
                    // 将四个顶点旋转到与水平方向对齐
                    for (PointF pointF : boxPoints) {
                        transformPoint(pointF, rotation, 1, centerX, centerY);
                    }

                    int width = (int) Math.floor(right.x - left.x);
                    int height = (int) Math.floor(right.y - left.y);
                    // Each side gives min(1, boxPadding / side), and the larger of the two is
                    // kept. Example: width 300 and height 60 give 0.08 and 0.4, so k = 0.4. A
                    // render view scaleX of 2 then gives 0.2, and the result is capped at 1.
                    float k1 = Math.min(1,boxPadding / height);
                    k = Math.max(Math.min(1,boxPadding / width),k1);
                }
                k = Math.min(1, k / renderView.getScaleX());
                fx.setMinScale(k);
            }
        }
    }

    /**
     * 显示全屏边框
     */
    public void showFullBox() {
        updateViewSize();
        // Corners in the order top-left, bottom-left, bottom-right, top-right over the whole inner
        // area. Sort order 1 selects the watermark.
        List<PointF> fullBox = new ArrayList<>();
        int width = operationBox.getInnerWidth();
        int height = operationBox.getInnerHeight();
        fullBox.add(new PointF(0, 0));
        fullBox.add(new PointF(0, height));
        fullBox.add(new PointF(width, height));
        fullBox.add(new PointF(width, 0));
        showOperationBox(fullBox, 1);
    }

    public void setSpelled(boolean spelled) {
        if (isWorkMarkSelected()) {
            VideoFxCommand watermarkFx = (VideoFxCommand) EffectEditorManager.getInstance().getEditor().getEffectByTag("workMark");
            if (watermarkFx == null) {
                return;
            }
            if (spelled) {
                WorkMarkData wd = getWorkMarkData(watermarkFx);
                if (wd != null) {
                    wd = wd.copy();
                    // Spelling on: each text is first saved into originalTexts (getEditText reads
                    // it), and a second line with the localized text is appended only when that
                    // text is not empty.
                    String[] texts1 = wd.texts;
                    String[] texts2 = wd.originalTexts;
                    wd.isSpelled = true;
                    if (texts1 != null && texts1.length > 0) {
                        for (int i = 0; i < texts1.length; i++) {
                            String s = texts1[i];
                            texts2[i] = s;
                            String line2 = EditorBridgeManager.getInstance().getLocalized(s);
                            if (!TextUtils.isEmpty(line2)) {
                                texts1[i] = s + "\n" + line2;
                                new StringBuilder("text=").append(s).append(",2=").append(texts1[i]);
                            }
                        }
                    }
                    // Index 6 uses measured text rects, so they are recomputed after the texts
                    // change.
                    if (wd.index == 6) {
                        updateWorkMarkRects(wd);
                    }
                    watermarkFx.setStringValCmd("Description String", StoryboardXmlBuilder.getInstance().build(wd));
                    watermarkFx.setAttachmentCmd("water_mark", wd);
                }
            } else {
                WorkMarkData wd = getWorkMarkData(watermarkFx);
                if (wd != null) {
                    wd = wd.copy();
                    // Spelling off: texts get their saved originals back and originalTexts is
                    // emptied, which getEditText treats as no saved text.
                    String[] texts2 = wd.originalTexts;
                    wd.isSpelled = false;
                    String[] texts1 = wd.texts;
                    if (texts1 != null && texts1.length > 0) {
                        for (int i = 0; i < texts1.length; i++) {
                            String o = texts2[i];
                            texts1[i] = o;
                            texts2[i] = "";
                        }
                    }
                    watermarkFx.setStringValCmd("Description String", StoryboardXmlBuilder.getInstance().build(wd));
                    watermarkFx.setAttachmentCmd("water_mark", wd);
                }
            }
            // One refresh covers both watermark branches.
            applyEditorChange();
        } else {
            CaptionCommand property = (CaptionCommand) EffectEditorManager.getInstance().getEditor().getCaption();
            if (property != null) {
                if (spelled) {
                    // Parameter 12 keeps the plain text, which getOriginalText returns later.
                    // Parameter 2 gets the plain text plus a newline and the localized line.
                    String text = property.getText();
                    String line2 = EditorBridgeManager.getInstance().getLocalized(text);
                    property.setParam(12, text);
                    property.setParam(2, text + "\n" + line2);
                    property.setParam(19, 1);
                } else {
                    // The saved plain text is put back, and parameter 12 is cleared so setText no
                    // longer appends a second line.
                    property.setParam(2, property.getOriginalText());
                    property.setParam(12, null);
                }
                applyEditorChange();
                // This runs after the refresh and only affects captions whose minimum scale is
                // still negative.
                updateMinScale();
            }
        }
    }

    /**
     * 结束字幕的修改，按备份恢复字幕
     */
    public void endCaptionEdit() {
        // Restores captions from the backup. Walking from the end, each live caption whose index
        // has a backup entry is bound to that entry, and the extra captions added during the edit
        // are removed. Example: 2 backed up and 3 live means index 2 is removed and indices 1 and
        // 0 are bound. With a null backup the live captions stay as they are.
        ContainerEffectEditor editor = EffectEditorManager.getInstance().getActiveEditor();
        if (editor != null) {
            final List<EffectFx> effectFxes = editor.getEffectsByTag("caption");
            if (effectFxes != null && !effectFxes.isEmpty()) {
                for (int i = effectFxes.size() - 1; i >= 0; i--) {
                    if (savedEffects != null) {
                        EffectFx fx = effectFxes.get(i);
                        if (i < savedEffects.size()) {
                            fx.bindToEffect(savedEffects.get(i));
                        } else {
                            editor.removeEffect(fx);
                        }
                    }
                }
            } else if (savedEffects != null && !savedEffects.isEmpty()) {
                // No live captions remain, so each backed-up caption is added again through
                // applyCaption, which also selects it and reports an event.
                for (EffectFx fx : savedEffects) {
                    applyCaption(editor, (EffectCaption) fx);
                }
            }
            // 把选中去除
            editor.setCaption(null);
            applyEditorChange();
        }
        // The flag and backup are cleared even without an active editor.
        savedEffects = null;
        editing = false;
    }

    /**
     * 结束水印的修改
     */
    public void endWorkMarkEdit() {
        ContainerEffectEditor fly = EffectEditorManager.getInstance().getEditor();
        final List<EffectFx> effectFxes = fly.getEffectsByTag("workMark");
        // With a backup, the first live watermark gets the backed-up description string, or the
        // backup is added again and tagged when none exists. Without a backup, including when no
        // start preceded this call, the live watermark is removed.
        if (savedEffects != null && !savedEffects.isEmpty()) {
            EffectFx fx1 = savedEffects.get(0);
            if (effectFxes != null && !effectFxes.isEmpty()) {
                EffectFx fx2 = effectFxes.get(0);
                fx2.setStringValue("Description String",
                    fx1.getStringValue("Description String"));
            } else {
                VideoFxCommand cmd = (VideoFxCommand) fly.addEffect(fx1);
                if (cmd != null) {
                    cmd.setTagCmd("workMark");
                }
            }
        } else if (effectFxes != null && !effectFxes.isEmpty()) {
            fly.removeEffect(effectFxes.get(0));
        }
        applyEditorChange();
        savedEffects = null;
    }

    /**
     * Same copy, rebuild and attach pattern as setTextColor, applied to the bold flag. The caption
     * path sets parameter 15, which addCaption sets to false on new captions.
     */
    public void setBold(boolean bold) {
        if (isWorkMarkSelected()) {
            VideoFxCommand watermarkFx = (VideoFxCommand) EffectEditorManager.getInstance().getEditor().getEffectByTag("workMark");
            if (watermarkFx != null) {
                WorkMarkData wd = getWorkMarkData(watermarkFx);
                if (wd != null) {
                    wd = wd.copy();
                    for (CaptionEditData textStyle : wd.textStyles) {
                        textStyle.bold = bold;
                    }
                    watermarkFx.setStringValCmd("Description String", StoryboardXmlBuilder.getInstance().build(wd));
                    watermarkFx.setAttachmentCmd("water_mark", wd);
                    applyEditorChange();
                }
            }
        } else {
            CaptionCommand property = (CaptionCommand) EffectEditorManager.getInstance().getEditor().getCaption();
            if (property != null) {
                property.setParam(15, bold);
                applyEditorChange();
            }
        }
    }

    /**
     * Same pattern for the italic flag, with parameter 13 on the caption path.
     */
    public void setItalic(boolean italic) {
        if (isWorkMarkSelected()) {
            VideoFxCommand watermarkFx = (VideoFxCommand) EffectEditorManager.getInstance().getEditor().getEffectByTag("workMark");
            if (watermarkFx != null) {
                WorkMarkData wd = getWorkMarkData(watermarkFx);
                if (wd != null) {
                    wd = wd.copy();
                    for (CaptionEditData textStyle : wd.textStyles) {
                        textStyle.italic = italic;
                    }
                    watermarkFx.setStringValCmd("Description String", StoryboardXmlBuilder.getInstance().build(wd));
                    watermarkFx.setAttachmentCmd("water_mark", wd);
                    applyEditorChange();
                }
            }
        } else {
            CaptionCommand property = (CaptionCommand) EffectEditorManager.getInstance().getEditor().getCaption();
            if (property != null) {
                property.setParam(13, italic);
                applyEditorChange();
            }
        }
    }

    /**
     * Same pattern for underline, with parameter 14. Here the caption path also recomputes the box
     * and minimum scale before refreshing.
     */
    public void setUnderline(boolean underline) {
        if (isWorkMarkSelected()) {
            VideoFxCommand watermarkFx = (VideoFxCommand) EffectEditorManager.getInstance().getEditor().getEffectByTag("workMark");
            if (watermarkFx != null) {
                WorkMarkData wd = getWorkMarkData(watermarkFx);
                if (wd != null) {
                    wd = wd.copy();
                    for (CaptionEditData textStyle : wd.textStyles) {
                        textStyle.underline = underline;
                    }
                    watermarkFx.setStringValCmd("Description String", StoryboardXmlBuilder.getInstance().build(wd));
                    watermarkFx.setAttachmentCmd("water_mark", wd);
                    applyEditorChange();
                }
            }
        } else {
            CaptionCommand property = (CaptionCommand) EffectEditorManager.getInstance().getEditor().getCaption();
            if (property != null) {
                property.setParam(14, underline);
                updateMinScale();
                applyEditorChange();
            }
        }
    }

    public void setText(String text) {
        if (isWorkMarkSelected()) {
            VideoFxCommand watermarkFx = (VideoFxCommand) EffectEditorManager.getInstance().getEditor().getEffectByTag("workMark");
            if (watermarkFx != null) {
                WorkMarkData wd = getWorkMarkData(watermarkFx);
                if (wd != null) {
                    wd = wd.copy();
                    if (wd.isSpelled) {
                        // Index 2 edits the second text slot and every other index edits the
                        // first. With spelling on, the plain text goes into the matching
                        // originalTexts slot and the displayed text gets the localized line.
                        wd.originalTexts[wd.index == 2 ? 1 : 0] = text;
                        text = text + "\n" + EditorBridgeManager.getInstance().getLocalized(text);
                    }
                    String[] texts = wd.texts;
                    //将文本填入到水印文字中去
                    if (texts != null && texts.length > 0) {
                        if (wd.index == 2) {
                            texts[1] = text;
                        } else {
                            texts[0] = text;
                        }
                    }
                    if (wd.index == 6) {
                        updateWorkMarkRects(wd);
                    }
                    watermarkFx.setStringValCmd("Description String", StoryboardXmlBuilder.getInstance().build(wd));
                    watermarkFx.setAttachmentCmd("water_mark", wd);
                    applyEditorChange();
                }
            }
        } else {
            CaptionCommand property = (CaptionCommand) EffectEditorManager.getInstance().getEditor().getCaption();
            if (property != null) {
                // 已有原始文本时同时更新第二行
                if (property.getOriginalText() != null) {
                    property.setParam(12, text);
                    text = text + "\n" + EditorBridgeManager.getInstance().getLocalized(text);
                }
                property.setParam(2, text);
                property.setParam(19, 1);
                // The caption path restores getEditor() instead of calling applyEditorChange, and
                // only the caption path reports an event.
                EffectEditorManager.getInstance().restoreEditor(EffectEditorManager.getInstance().getEditor(), 0);
                updateMinScale();
            }
            reportCaptionEvent();
        }
    }

    /**
     * 添加到最新放置的字幕旁边一个位置
     */
    public void placeNewCaption() {
        // Passes the selected caption to applyCaption, which adds it and selects the result. When
        // at least two captions share its text, the new caption is moved one row below and
        // slightly right of the entry before last in that list. It returns early without an active
        // editor, and a failed add skips placement but still reports.
        ContainerEffectEditor editor = EffectEditorManager.getInstance().getActiveEditor();
        if (editor == null) {
            return;
        }
        EffectCaption effectCaption = editor.getCaption();
        effectCaption = applyCaption(editor, effectCaption);
        if (effectCaption != null) {
            int drawW, drawH;
            EffectVideoResolution info = editor.getRenderEffectResolution();
            if (info == null) {
                EffectEditorManager.getInstance().restoreEditor(editor, 0);
                reportCaptionEvent();
                return;
            }
            drawW = info.imageWidth;
            drawH = info.imageHeight;
            float w = (float) operationBox.getInnerWidth();
            float h = (float) operationBox.getInnerHeight();
            float scale = renderView.getScaleX();
            CaptionCommand captionCommand = (CaptionCommand) effectCaption;
            List<EffectFx> effectFxes = editor.getEffectsByTag("caption");
            String text = effectCaption.getText();
            List<EffectCaption> captions = new ArrayList<>();
            if (effectFxes != null && !effectFxes.isEmpty()) {
                for (EffectFx effectFx : effectFxes) {
                    if (effectFx instanceof EffectCaption) {
                        EffectCaption captionEffectBean1 = (EffectCaption) effectFx;
                        if (text.equals(captionEffectBean1.getText())) {
                            captions.add(captionEffectBean1);
                        }
                    }
                }
            }
            int lastIndex = captions.size();
            if (lastIndex >= 2) {
                EffectCaption prev = captions.get(lastIndex - 2);
                List<PointF> pointFList = getCaptionBoxPoints(prev, drawW, drawH, new float[]{w, h}, scale);
                List<PointF> cap = getCaptionBoxPoints(captionCommand, drawW, drawH, new float[]{w, h}, scale);
                if (pointFList.size() >= 4 && cap.size() >= 4) {

                    RectF capRect = getBoundingRect(cap);
                    RectF capPre = getBoundingRect(pointFList);

                    float cw = capRect.width();
                    float ch = capRect.height();
                    float delX = DensityUtils.dp(12);
                    // max is the number of restart rows before captionSlot wraps. Example: a
                    // 1080-pixel screen with delX = 36 gives 1080 / 36 / 4 = 7.5, so the slot
                    // cycles through 0 to 7.
                    float max = ScreenUtils.getScreenWidth() / delX / 4.0f;
                    // captionSlot的意思是：换行的时候整体下移的档数
                    float dx = (capPre.left + cw / 10) - capRect.left;
                    float dy = (capPre.top + ch) - capRect.top;

                    captionSlot = (int) (captionSlot % max);
                    // A caption that would leave the box restarts delX from the top-left,
                    // captionSlot rows of 2 × delX further down, and the slot advances.
                    if (capRect.bottom + dy > h || capRect.right + dx > w) {
                        // 从头放起
                        dx = delX - capRect.left;
                        dy = delX - capRect.top + captionSlot * 2 * delX;
                        captionSlot += 1;
                    }

                    // 将移动反算到原始坐标
                    captionCommand.translateCaption(dx / w * drawW, -dy / h * drawH);
                }
            }
            EffectEditorManager.getInstance().restoreEditor(editor, 0);
        }
        reportCaptionEvent();
    }

    /**
     * 获取在指定预览点位置时的字幕
     */
    public EffectCaption findCaptionAt(PointF point) {
        // Returns the caption whose bound polygon contains the point, with coordinates truncated
        // to int. Among several hits the highest z wins, and on equal z the first found is kept.
        // Returns null without a preview size, an editor or a hit.
        updateViewSize();
        NvSize nvSize = previewSize;
        if (nvSize == null) {
            return null;
        }
        PointF boundInfoPoint = ImageGeometry.toScaledCenterPoint(point, nvSize.getWidth(), nvSize.getHeight(), boxInnerSize);
        List<EffectFx> effectBeans = null;
        ContainerEffectEditor editor = EffectEditorManager.getInstance().getActiveEditor();
        if (editor != null) {
            effectBeans = editor.getEffectsByTag("caption");
        }
        EffectCaption nearCaptionBean = null;
        if (effectBeans != null) {
            List<EffectCaption> effectCaptionBeans = new ArrayList<>();
            for (EffectFx effectBean : effectBeans) {
                if (effectBean instanceof EffectCaption) {
                    EffectCaption captionEffectBean = (EffectCaption) effectBean;
                    List<PointF> pointFList = captionEffectBean.getCaptionBound();
                    if (GeometryUtils.contains(pointFList, (int) boundInfoPoint.x, (int) boundInfoPoint.y)) {
                        effectCaptionBeans.add(captionEffectBean);
                    }
                }
            }
            if (effectCaptionBeans.size() > 0) {
                for (EffectCaption caption : effectCaptionBeans) {
                    if (nearCaptionBean == null || nearCaptionBean.getZValue() < caption.getZValue())
                        nearCaptionBean = caption;
                }
            }
        }
        return nearCaptionBean;
    }

    /**
     * 获取操作框在View中的坐标
     */
    public List<PointF> getBoxPoints() {
        // Returns null without an active editor, a selection or a preview size. Otherwise the list
        // is new on every call, so callers such as updateMinScale may move its points.
        ContainerEffectEditor editor = EffectEditorManager.getInstance().getActiveEditor();
        EffectCaption fx = null;
        if (editor != null) {
            fx = editor.getCaption();
        }
        if (fx != null) {
            updateViewSize();
            NvSize nvSize = previewSize;
            if (nvSize != null) {
                return getCaptionBoxPoints(fx,
                    nvSize.getWidth(), nvSize.getHeight(), boxInnerSize, renderView.getScaleX());
            }
        }
        return null;
    }

    /**
     * 获取当前正在编辑的字幕或水印文字
     */
    public String getEditText(boolean watermark) {
        String ret = "";
        if (watermark) {
            // Returns an empty string when there is no watermark and null when the watermark has
            // no WorkMarkData. The text slot is chosen by index as in setText.
            EffectFx effectFx = EffectEditorManager.getInstance().getEditor().getEffectByTag("workMark");
            if (effectFx != null) {
                WorkMarkData wd = getWorkMarkData(effectFx);
                if (wd != null) {
                    // originalTexts is set only while spelling is on, so its editable slot holds
                    // the text without the spelled line.
                    String s = wd.originalTexts[wd.index == 2 ? 1 : 0];
                    if (!TextUtils.isEmpty(s)) {
                        ret = s;
                    } else if (wd.index == 2) {
                        ret = wd.texts[1];
                    } else {
                        ret = wd.texts[0];
                    }
                } else {
                    return null;
                }
            }
        } else {
            EffectFx effectFx = EffectEditorManager.getInstance().getEditor().getCaption();
            if (effectFx != null) {
                // For captions, the saved original text wins over the displayed two-line text.
                // Returns an empty string when nothing is selected.
                String s = ((EffectCaption) effectFx).getOriginalText();
                if (s != null) {
                    ret = s;
                } else {
                    ret = ((EffectCaption) effectFx).getText();
                }
            }
        }

        return ret;
    }

    // 当前正在编辑中，用于退出的时候
    public boolean isEditing() {
        // True from startCaptionEdit or setEditMode(true) until endCaptionEdit.
        return editing;
    }

    public void clearSelection() {
        ContainerEffectEditor editor = EffectEditorManager.getInstance().getActiveEditor();
        if (editor != null) {
            editor.setCaption(null);
        }
        showOperationBox(null, 0);
    }

    /** Redraws the box around the selected caption; no selection hides it. */
    public void refreshCaptionBox() {
        updateViewSize();
        showOperationBox(getBoxPoints(), 0);
    }

    /** Selects the watermark: the full-frame box with sort order 1 (see isWorkMarkSelected). */
    public void selectWatermark() {
        showFullBox();
    }

    /** Redraws the watermark box while the watermark is selected. */
    public void refreshWatermarkBox() {
        if (isWorkMarkSelected()) {
            showFullBox();
        }
    }

    /** Keeps the shown box on its caption or watermark after the picture moved. */
    public void updateBoxPosition() {
        if (operationBox.getBoxInfo() == null) {
            return;
        }
        if (isWorkMarkSelected()) {
            showFullBox();
        } else {
            refreshCaptionBox();
        }
    }

    /** Same as startCaptionEdit. */
    public void enterEditMode() {
        startCaptionEdit();
    }

    public void setEditMode(boolean editMode) {
        // Only the flag is set. No backup is taken, so a following endCaptionEdit with a null
        // backup keeps the live captions.
        editing = editMode;
    }

    public void setSeekEnabled(boolean enabled) {
        seekEnabled = enabled;
    }

    /** The picture was panned, scaled or rotated: the shown box follows it (see updateBoxPosition). */
    public void updateTransform(float transX, float transY, float scale, float rotation) {
        updateBoxPosition();
    }

    /** New captions are placed from the first row again (see captionSlot in placeNewCaption). */
    public static void resetEditState() {
        captionSlot = 1;
    }

    /** Same as endCaptionEdit: the captions are restored from the backup. */
    public void cancelCaptionEdit() {
        endCaptionEdit();
    }

    /** Same as endCaptionEdit. */
    public void revertCaption() {
        endCaptionEdit();
    }

    /** Same as endWorkMarkEdit: the watermark is restored from the backup. */
    public void cancelWatermarkEdit() {
        endWorkMarkEdit();
    }

    /** True when the active editor has no caption. */
    public boolean isCaptionEmpty() {
        ContainerEffectEditor editor = EffectEditorManager.getInstance().getActiveEditor();
        if (editor == null) {
            // No active editor counts as empty.
            return true;
        }
        List<EffectFx> captions = editor.getEffectsByTag("caption");
        return captions == null || captions.isEmpty();
    }

    /** Same as getEditText. */
    public String getCaptionText(boolean watermark) {
        return getEditText(watermark);
    }

    /** Same as clearSelection. */
    public void releaseFocus() {
        clearSelection();
    }

    /** Same as clearSelection. */
    public void reset() {
        clearSelection();
    }

    /**
     * Without an active editor or render resolution, the previous sizes are kept.
     */
    public void updateViewSize() {
        ContainerEffectEditor editor = EffectEditorManager.getInstance().getActiveEditor();
        if (editor == null) {
            return;
        }
        EffectVideoResolution info = editor.getRenderEffectResolution();
        if (info == null) {
            return;
        }
        previewSize = new NvSize(info.imageWidth, info.imageHeight);
        if (boxInnerSize == null) {
            boxInnerSize = new float[2];
        }
        float[] src = new float[]{previewSize.getWidth(), previewSize.getHeight()};
        // 预览画面的大小(世界坐标)
        View window = renderView;
        // The destination is the render view's on-screen size, its layout size times its scale.
        float[] dst = new float[]{window.getWidth() * window.getScaleX(), window.getHeight() * window.getScaleY()};
        // ImageGeometry.fitInside fills boxInnerSize from the image size and this on-screen size.
        ImageGeometry.fitInside(src, dst, boxInnerSize);
        operationBox.getInnerWidth();
        operationBox.getInnerHeight();
        // The area is centered vertically in the view. Example: view top 100, height 1000 and
        // inner height 600 give 100 + 200 = 300, which goes to setInnerBounds with the inner size
        // in whole pixels.
        int innerBottom = (int) (window.getTop() + (window.getHeight() - boxInnerSize[1]) / 2);
        operationBox.setInnerBounds(operationBox.getInnerBottom(), innerBottom, (int) boxInnerSize[0], (int) boxInnerSize[1]);
    }
}
