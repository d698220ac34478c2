/*
 * Stores the brush and eraser strokes of a mosaic together with the canvas size, and renders them
 * into the storyboard XML that drives the painting effect. appendMosaicPath adds strokes and
 * tracks the current one by id. buildDescription serializes the strokes with Gson, without their
 * id and eraser fields, and fills them into an XML template along with the width, height and an
 * antialiasing switch derived from the area. copy makes an independent instance through a JSON
 * round trip and marks it as new data.
 */
package com.veltatix.engine.effect.fx;

import android.text.TextUtils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.GsonBuilder;
import com.veltatix.base.utils.JsonUtils;
import com.veltatix.engine.bean.MosaicPath;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MosaicDescription implements Serializable {
    /**
     * Created lazily by appendMosaicPath and buildDescription; the width and height start at
     * 1080x1920 until FxUtils.applyCanvasSize writes the canvas size. buildDescription derives
     * antialiasing from the area rather than reading enableAntialiasing.
     */
    private List<MosaicPath> mosaicPathList;
    private String currentPathId;
    private boolean enableAntialiasing;
    private transient boolean newData = true;
    private int width = 1080;
    private int height = 1920;

    /**
     * 增加一个马赛克路径，若已有同类型且没有点的路径则直接返回该路径
     *
     * @param isEraser 是否为橡皮擦路径
     * @return 被添加的路径实例
     */
    public MosaicPath appendMosaicPath(boolean isEraser) {
        // Instead of adding a second stroke, it returns an existing stroke of the same kind that
        // has no points yet. In that case currentPathId is left unchanged, so the current path may
        // differ from the one returned.
        if (mosaicPathList == null) {
            mosaicPathList = new ArrayList<>();
        } else if (mosaicPathList.size() > 0) {
            for (MosaicPath path : mosaicPathList) {
                if (path.isEraser() == isEraser && path.isEmptyPoints()) {
                    return path;
                }
            }
        }
        MosaicPath mosaicPath = MosaicPath.create();
        mosaicPath.setEraser(isEraser);
        // Eraser strokes get gradientA set to 0; normal strokes keep the default from
        // MosaicPath.create().
        if (isEraser) {
            mosaicPath.setGradientA(0);
        }
        // Makes the new stroke the one getCurrentMosaicPath finds.
        currentPathId = mosaicPath.getId();
        mosaicPathList.add(mosaicPath);
        return mosaicPath;
    }

    /**
     * An empty or missing list still yields a valid document, with "[]" as the path value.
     */
    public String buildDescription() {
        if (mosaicPathList == null) {
            mosaicPathList = new ArrayList<>();
        }
        List<MosaicPath> tempPathList = mosaicPathList;
        ExclusionStrategy strategy = new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes fieldAttributes) {
                // 去掉序列化属性
                if (TextUtils.equals("isEraser", fieldAttributes.getName())) {
                    return true;
                }
                if (TextUtils.equals("id", fieldAttributes.getName())) {
                    return true;
                }
                return false;
            }

            @Override
            public boolean shouldSkipClass(Class<?> aClass) {
                return false;
            }
        };
        String pathInfo = new GsonBuilder().serializeNulls().disableHtmlEscaping().addSerializationExclusionStrategy(strategy).create().toJson(tempPathList);
        // Each replace call binds to the string literal just before it, not to the joined result.
        // The moW and moH placeholders are filled only in the opening literal, and enAnti only in
        // the closing one. For the default 1080x1920, the area is 2073600, which is over 921600,
        // so enAnti becomes "false".
        if (!TextUtils.isEmpty(pathInfo)) {
            // 路径数据放在xml属性值中，双引号需转成&quot;
            pathInfo = pathInfo.replace("\"", "&quot;");
        }
        // 生成画笔特效的storyboard描述，场景宽高、路径数据和抗锯齿开关填入模版
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<storyboard sceneWidth=\"moW\" sceneHeight=\"moH\">\n\n<track source=\":1\" clipStart=\"0\" clipDuration=\"4000\" repeat=\"true\">\n<effect name=\"paintingEffect\">\n<param name=\"pathInfo\" value=\""
                .replace("moW", width + "")
                .replace("moH", height + "")
                + "{&quot;canvasWidth&quot;:" + width + ",&quot;canvasHeight&quot;:" + height + ",&quot;path&quot;:" + pathInfo + "}"
                + "\"/>\n<param name=\"enableAntialiasing\" value=\"enAnti\"/>\n<param name=\"noBackground\" value=\"true\"/>\n</effect>\n</track>\n</storyboard>"
                .replace("enAnti", ((width * height) <= (1280 * 720)) + "");
    }

    /**
     * The JSON round trip gives the copy its own path objects. newData is set to true explicitly
     * because it is transient, so a copy is always flagged as new. If parsing fails, null is
     * returned.
     */
    public MosaicDescription copy() {
        String gson = JsonUtils.toJson(this);
        MosaicDescription mosaicDescription = JsonUtils.fromJson(gson, MosaicDescription.class);
        if (mosaicDescription != null) {
            mosaicDescription.setNewData(true);
        }
        return mosaicDescription;
    }

    /**
     * Returns null when no id has been set or no stroke has that id. The id is only set by
     * appendMosaicPath, after the list exists.
     */
    public MosaicPath getCurrentMosaicPath() {
        if (!TextUtils.isEmpty(currentPathId)) {
            for (MosaicPath path : mosaicPathList) {
                if (TextUtils.equals(path.getId(), currentPathId)) {
                    return path;
                }
            }
        }
        return null;
    }

    public int getHeight() {
        return height;
    }

    /**
     * This is the most recently added stroke, which is not always the current one when
     * appendMosaicPath reused an empty stroke.
     */
    public MosaicPath getLastMosaicPath() {
        if (mosaicPathList != null && mosaicPathList.size() > 0) {
            return mosaicPathList.get(mosaicPathList.size() - 1);
        }
        return null;
    }

    protected List<MosaicPath> getMosaicPathList() {
        return mosaicPathList;
    }

    public int getWidth() {
        return width;
    }

    /**
     * True even when every stroke in the list has no points.
     */
    public boolean hadMosaicPath() {
        return mosaicPathList != null && mosaicPathList.size() > 0;
    }

    public boolean isEnableAntialiasing() {
        return enableAntialiasing;
    }

    public boolean isNewData() {
        return newData;
    }

    public void setEnableAntialiasing(boolean enableAntialiasing) {
        this.enableAntialiasing = enableAntialiasing;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Replaces the list without resetting currentPathId, so getCurrentMosaicPath can return null
     * afterwards.
     */
    protected void setMosaicPathList(List<MosaicPath> mosaicPathList) {
        this.mosaicPathList = mosaicPathList;
    }

    /**
     * 设置是否为新数据，该标记不参与序列化
     *
     * @param newData 是否为新数据
     */
    public void setNewData(boolean newData) {
        this.newData = newData;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        // Leaves out currentPathId and enableAntialiasing.
        return "MosaicDescription{" +
                "newData=" + newData +
                ", width=" + width +
                ", height=" + height +
                ", mosaicPathList=" + mosaicPathList +
                '}';
    }
}
