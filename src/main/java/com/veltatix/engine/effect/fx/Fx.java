/*
 * Holds the shared identity and ordering data for an editing effect, plus the string and number
 * constants the effect layer keys on. Each instance carries a tag, a uuid, a type marker written
 * into its JSON, a render index, and a command recorder that is left out of Java serialization.
 * FxUtils fills the type marker and render index at creation through the package-private setters,
 * then calls the bindToEffect hook once an SDK effect is attached. toJson serializes the whole
 * object, so the type marker travels with the saved data.
 */
package com.veltatix.engine.effect.fx;

import app.undo.CommandStore;

import com.veltatix.engine.utils.JsonUtils;

import java.io.Serializable;

public class Fx implements Serializable {
    /**
     * FxUtils compares these effect names with getEffectName() to pick a render index and to
     * decide which effects react to a canvas size.
     */
    public static final String FX_BASE_IMAGE_ADJUST = "BasicImageAdjust";
    public static final String FX_PAINT = "Painting Effect";
    public static final String FX_MOSAIC = "Mosaic";
    public static final String FX_COMPOSITOR = "Compositor";
    public static final String FX_MASK_GENERATOR = "Mask Generator";
    public static final String FX_CROP = "Crop";
    public static final String FX_TRANSFORM_2D = "Transform 2D";
    public static final String FX_SHARPEN = "Sharpen";
    public static final String FX_GAUSSIAN_BLUR = "Gaussian Blur";
    public static final String FX_STORYBOARD = "Storyboard";


    /**
     * 定义这个类的type，方便使用FX的GSON结构解析
     */
    public static final String GSON_TYPE_CAPTION = "CaptionCommand";
    /**
     * Default type marker for a plain Fx; FxUtils replaces it with the container, video fx or
     * caption marker when it creates or registers an effect.
     */
    public static final String GSON_TYPE_BASE = "base";
    public static final String GSON_TYPE_CONTAINER = "ContainerCommand";
    public static final String GSON_TYPE_CONTAIN_FX = "ContainFx";
    public static final String GSON_TYPE_VIDEO_FX = "VideoFxCommand";
    public static final String GSON_TYPE_PAINT = "PaintCommand";
    /**
     * 定义Fx的渲染顺序
     */
    public static final int RENDER_INDEX_CAPTION = 90;
    /**
     * Values assigned by FxUtils.assignRenderIndex; they are not declared in numeric order (mosaic
     * 10 is lowest, caption 90 highest), and 85 is also the fallback for a Transform 2D effect
     * with no known cropper tag.
     */
    public static final int RENDER_INDEX_WATERMARK = 89;
    public static final int RENDER_INDEX_CUT_OUT = 80;
    public static final int RENDER_INDEX_FILTER = 30;
    public static final int RENDER_INDEX_PAINT = 50;
    public static final int RENDER_INDEX_ADJUST = 20;
    public static final int RENDER_INDEX_MOSAIC = 10;
    public static final int RENDER_INDEX_VIGNETTE = 40;
    public static final int RENDER_INDEX_CUT_FORE_TRANSFORM_REVERSE = 86;
    public static final int RENDER_INDEX_CUT_POST_TRANSFORM_ROTATION = 85;
    public static final int RENDER_INDEX_CUT_FORE_TRANSFORM_ROTATION = 61;
    public static final int RENDER_INDEX_CUT_TRANSFORM = 70;
    /**
     * 通过Fx的TAG标记分辨，并动态分配renderIndex
     */
    public static final String TAG_CAPTION = "caption";
    /**
     * assignRenderIndex reads TAG_WORK_MARK, TAG_FILTER and the four cropper transform tags;
     * registerContainer writes TAG_CONTAINER onto every container it registers.
     */
    public static final String TAG_WORK_MARK = "workMark";
    public static final String TAG_CONTAINER = "container";
    public static final String TAG_PAINT = "paint";
    public static final String TAG_PAINT_CONTEXT = "paint.context";
    public static final String TAG_CROPPER = "cropper";
    public static final String TAG_FILTER = "filter";
    public static final String TAG_MOSAIC = "mosaic";
    public static final String TAG_CUT_OUT = "cut out";
    public static final String TAG_VIGNETTE = "vignette";
    public static final String TAG_ADJUST = "adjust";
    public static final String TAG_CROPPER_TRANSFORM = "cropper_transform";
    public static final String TAG_CROPPER_FORE_TRANSFORM_REVERSE = "cropper_fore_transform_reverse";
    public static final String TAG_CROPPER_FORE_TRANSFORM_ROTATION = "cropper_fore_transform_rotation";
    public static final String TAG_CROPPER_POST_TRANSFORM_ROTATION = "cropper_post_transform_rotation";
    public static final String TAG_SPLICE_TRANSFORM = "splice_transform";
    public static final String TAG_SPLICE_TRANSFORM2 = "splice_transform2";
    public static final String TAG_SPLICE_ROUND_CORNER = "splice_round_corner";
    /**
     * 标记特效类型，给每个特效打上标签
     */
    private String tag;
    /**
     * 特效实例的唯一标识
     */
    private String uuid;
    /**
     * Starts as GSON_TYPE_BASE, so an Fx that never passes through FxUtils is saved with the base
     * marker.
     */
    private String gsonType = GSON_TYPE_BASE;
    /**
     * 不参与序列化和反序列化的段落
     */
    protected transient CommandStore commandRecorder;
    /**
     * 定义Fx的渲染顺序
     */
    private int renderIndex;

    /**
     * Zero until assignRenderIndex sets it; an effect whose name and tag match no rule there, such
     * as Compositor, keeps its previous value.
     */
    public int getRenderIndex() {
        return renderIndex;
    }

    public String getTag() {
        return tag;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * Final and package-private, so code outside this package sets the recorder only through
     * FxUtils.bindCommandRecorder.
     */
    final void setCommandRecorder(CommandStore recorder) {
        commandRecorder = recorder;
    }

    /**
     * 设置反序列化时用于区分类型的标记
     *
     * @param gsonType 类型标记
     */
    void setGsonType(String gsonType) {
        // Package-private; FxUtils calls this after assigning the render index, with the marker
        // that matches the kind of effect it built.
        this.gsonType = gsonType;
    }

    /**
     * Package-private; written only from this package, in practice by FxUtils.assignRenderIndex.
     */
    void setRenderIndex(int renderIndex) {
        this.renderIndex = renderIndex;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * 具体特效序列化
     *
     * @return 特效命令序列化
     */
    public String toJson() {
        // JsonUtils.toJson2 serializes this object, including gsonType, so the saved JSON carries
        // its type marker.
        return JsonUtils.toJson2(this);
    }

    /**
     * Does nothing in the base class; FxUtils calls it right after attaching a new SDK effect, so
     * subclasses override it to push their stored values onto that effect.
     */
    public void bindToEffect() {

    }

    public void bindToEffect(Fx fx) {

    }

    public Fx copy() {
        return null;
    }
}
