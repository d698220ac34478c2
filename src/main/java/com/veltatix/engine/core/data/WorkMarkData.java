/*
 * Watermark settings built from one of seven presets. setDefault fills parallel per-preset lists
 * of text lines and caption styles plus a seven-slot transform array, then points texts and
 * textStyles at the entries for the chosen index. Each preset has one or two text lines and the
 * same number of style objects. copy makes a separate instance through a JSON round trip.
 */
package com.veltatix.engine.core.data;

import com.veltatix.base.utils.JsonUtils;
import com.veltatix.engine.bean.CaptionEditData;
import com.veltatix.engine.core.data.maskRegionInfo.Transform;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * des: 水印数据
 */
public class WorkMarkData implements Serializable {

    public static final String ENGLISH_HOLDER = "ACME WATERMARK";
    public int index;

    public static class RectImp implements Serializable {
        public int bottom;
        public int left;
        public int right;
        public int top;

        public RectImp() {
        }

        public RectImp(int left, int top, int right, int bottom) {
            this.bottom = bottom;
            this.left = left;
            this.right = right;
            this.top = top;
        }

    }

    /**
     * The copy comes from JsonUtils writing this object to JSON and parsing it back into its
     * runtime class, so which fields carry over depends on what JsonUtils writes and reads.
     */
    public WorkMarkData copy() {
        return JsonUtils.fromJson(JsonUtils.toJson(this), this.getClass());
    }
    /**
     * because support 2 line
     * be careful about it
     */
    private List<String[]> textsVec = new ArrayList<>();
    public List<CaptionEditData[]> textStylesVec = new ArrayList<>();
    public Transform mTransform = new Transform();
    //less or equal 2
    public CaptionEditData[] textStyles = new CaptionEditData[2];
    public String[] texts = new String[2];
    public String[] originalTexts = new String[2];
    public boolean isSpelled;
    public RectImp[] textRects = new RectImp[2];
    /**
     * One transform per preset, indexed like textsVec; all seven slots stay null until setDefault
     * runs.
     */
    public Transform[] textTransforms = new Transform[7];

    /**
     * index must be 0 to 6. For 2, texts becomes {"My Watermark","我的水印"} with two styles, and
     * textTransforms[2] is the matching slot. Any other value makes textsVec.get throw, after the
     * transforms, lists, rects and this.index have already been reset.
     */
    public void setDefault(int index) {
        textTransforms[0] = new Transform();
        textTransforms[1] = new Transform();
        textTransforms[2] = new Transform();
        textTransforms[3] = new Transform(90,0,0.75f,0.75f,0);
        textTransforms[4] = new Transform(0,-10,0.9f,0.9f,0);
        textTransforms[5] = new Transform();
        textTransforms[6] = new Transform(0,0,1.5f,1.5f,0);

        textStylesVec.clear();
        textStylesVec.add(new CaptionEditData[]{new CaptionEditData()});
        textStylesVec.add(new CaptionEditData[]{new CaptionEditData()});
        textStylesVec.add(new CaptionEditData[]{new CaptionEditData(),new CaptionEditData()});
        textStylesVec.add(new CaptionEditData[]{new CaptionEditData()});
        textStylesVec.add(new CaptionEditData[]{new CaptionEditData()});
        textStylesVec.add(new CaptionEditData[]{new CaptionEditData()});
        textStylesVec.add(new CaptionEditData[]{new CaptionEditData(),new CaptionEditData()});

        textsVec.clear();
        textsVec.add(new String[]{"侵权必究"});
        textsVec.add(new String[]{"侵权必究"});
        textsVec.add(new String[]{"My Watermark","我的水印"});
        textsVec.add(new String[]{"我的作品"});
        textsVec.add(new String[]{"我的作品"});
        textsVec.add(new String[]{"我的水印"});
        textsVec.add(new String[]{"我的水印",ENGLISH_HOLDER});

        textStyles = new CaptionEditData[2];
        for (int i = 0; i < 2; i++) {
            textStyles[i] = new CaptionEditData();
            textRects[i] = new RectImp();
        }
        this.index = index;
        // texts and textStyles are the list entries themselves, not copies, so editing one of
        // their elements changes that preset in the lists too.
        texts = textsVec.get(index);
        textStyles = textStylesVec.get(index);
    }
}
