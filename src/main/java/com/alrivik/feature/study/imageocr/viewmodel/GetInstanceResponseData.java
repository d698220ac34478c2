/*
 * Turns one instance response into at most two INSTANCE elements, a background first and then a
 * foreground. Both share the box built from instanceLoc, and each carries a bitmap decoded from
 * its string. The caller must attach a GetInstanceInfo before calling transToElementList; without
 * one the result is empty. That object decides whether the background is shown and whether the box
 * is first shifted by a fixed 50 px.
 */
package com.alrivik.feature.study.imageocr.viewmodel;

import android.graphics.PointF;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

import imagesize.ImageSizeReader;

@Keep
public class GetInstanceResponseData extends BaseResponseData {
    /**
     * Both image strings go to ImageSizeReader.decodeBitmap, and instanceLoc is read as x0, y0,
     * x1, y1.
     */
    private String instanceBg;
    private String instanceFg;
    private List<Float> instanceLoc;
    private GetInstanceInfo mGetInstanceInfo;

    /**
     * Of these options, transToElementList reads only mShowBg and mNeedOffset.
     */
    @Keep
    public static class GetInstanceInfo {
        public JSONArray mIndexList;
        public String mHighlightType;
        public String mAction;
        public String mFrom;
        // 是否只是获取数据
        public boolean mOnlyGetData = false;
        // 是否需要显示Bg图像
        public boolean mShowBg = true;
        // 是否需要根据规则和位置信息进行box位置调整
        public boolean mNeedOffset = false;
    }

    /**
     * Returns {xOffset, yOffset} from how far the box sits from the page edges. top is the negated
     * first x, end the negated first y, and right and bottom are the page size minus the third
     * corner. For a 1000x800 page and a box (100,100)-(400,300), top = -100 and bottom = 500, so
     * the result is {-50, 50}. If neither condition holds, it is {0, 0}.
     */
    private int[] calculateCorrectOffset(PointF[] dst) {
        int xOffset = 0;
        int yOffset = 0;

        float top = -dst[0].x;
        float right = getPageWidth() - dst[2].x;
        float end = -dst[0].y;
        float bottom = getPageHeight() - dst[2].y;
        if (top <= -50 && bottom >= 50) {
            xOffset = -50;
            yOffset = 50;
        } else if (right >= 50 && end <= -50) {
            xOffset = 50;
            yOffset = -50;
        }

        return new int[]{xOffset, yOffset};
    }

    /**
     * Builds new PointF objects and leaves the input array unchanged; a null dst throws.
     */
    private PointF[] offset(PointF[] dst, int xOffset, int yOffset) {
        PointF[] offsetDst = new PointF[dst.length];
        for (int i = 0; i < dst.length; i++) {
            offsetDst[i] = new PointF(dst[i].x + xOffset, dst[i].y + yOffset);
        }
        return offsetDst;
    }

    public GetInstanceInfo getGetInstanceInfo() {
        return mGetInstanceInfo;
    }

    public void setGetInstanceInfo(GetInstanceInfo info) {
        mGetInstanceInfo = info;
    }

    public String getInstanceBg() {
        return instanceBg;
    }

    public void setInstanceBg(String instanceBg) {
        this.instanceBg = instanceBg;
    }

    public String getInstanceFg() {
        return instanceFg;
    }

    public void setInstanceFg(String instanceFg) {
        this.instanceFg = instanceFg;
    }

    public List<Float> getInstanceLoc() {
        return instanceLoc;
    }

    public void setInstanceLoc(List<Float> instanceLoc) {
        this.instanceLoc = instanceLoc;
    }

    /**
     * When mGetInstanceInfo is null, the list comes back empty before any image is decoded.
     */
    public List<ElementData> transToElementList() {
        List<ElementData> list = new ArrayList<>();
        try {
            if (mGetInstanceInfo == null) {
                return list;
            }
            PointF[] dst = null;
            // Without exactly four numbers, dst stays null. Elements then get null points, except
            // under mNeedOffset, where the null dst throws and the catch returns the list built so
            // far.
            if (instanceLoc != null && instanceLoc.size() == 4) {
                dst = new PointF[]{
                        new PointF(instanceLoc.get(0), instanceLoc.get(1)),
                        new PointF(instanceLoc.get(2), instanceLoc.get(1)),
                        new PointF(instanceLoc.get(2), instanceLoc.get(3)),
                        new PointF(instanceLoc.get(0), instanceLoc.get(3)),
                };
            }
            // 需要显示Bg
            if (mGetInstanceInfo.mShowBg && instanceBg != null) {
                ElementData bgElementData = new ElementData();
                bgElementData.setType(ElementData.Type.INSTANCE);
                bgElementData.setPageWidth(getPageWidth());
                bgElementData.setPageHeight(getPageHeight());
                // The background and foreground get the same shift, because both compute it from
                // the same dst.
                if (mGetInstanceInfo.mNeedOffset) {
                    int[] offset = calculateCorrectOffset(dst);
                    bgElementData.setPoints(offset(dst, offset[0], offset[1]));
                } else {
                    bgElementData.setPoints(dst);
                }
                bgElementData.setBitmap(ImageSizeReader.decodeBitmap(instanceBg));
                list.add(bgElementData);
            }

            // The foreground does not depend on mShowBg; only a null instanceFg skips it.
            if (instanceFg != null) { // Fg默认全需要加载
                ElementData fgElementData = new ElementData();
                fgElementData.setType(ElementData.Type.INSTANCE);
                fgElementData.setPageWidth(getPageWidth());
                fgElementData.setPageHeight(getPageHeight());
                if (mGetInstanceInfo.mNeedOffset) {
                    int[] offset = calculateCorrectOffset(dst);
                    fgElementData.setPoints(offset(dst, offset[0], offset[1]));
                } else {
                    fgElementData.setPoints(dst);
                }
                // Only the foreground element is marked enabled here; the background keeps
                // ElementData's default.
                fgElementData.setEnabled(true);
                fgElementData.setBitmap(ImageSizeReader.decodeBitmap(instanceFg));
                list.add(fgElementData);
            }
        } catch (Exception e) {
        }
        return list;
    }
}
