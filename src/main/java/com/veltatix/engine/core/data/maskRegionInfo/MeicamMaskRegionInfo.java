/*
 * Keeps mask regions as a serializable local list and converts them to and from the native
 * NvsMaskRegionInfo. setRegionInfo reads a native mask and appends one local RegionInfo per native
 * region. getMaskRegionInfo does the reverse, building a fresh native mask from the list on each
 * call. Both directions copy the points, the ellipse, the 2D transform and, where both sides have
 * one, the mirror into new position objects, so the two sides share no position instances. clone
 * makes a deep copy through Java serialization, which is why every nested class is Serializable.
 */
package com.veltatix.engine.core.data.maskRegionInfo;

import com.meicam.effect.sdk.NvsMaskRegionInfo;
import com.meicam.effect.sdk.NvsPosition2D;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MeicamMaskRegionInfo implements Serializable, Cloneable {
    private List<RegionInfo> regionInfoArray = new ArrayList<>();

    public MeicamMaskRegionInfo() {
    }

    //把自己创建的MeicamMaskRegionInfo,转换成原生的NvsMaskRegionInfo
    private void setRegionInfoList(NvsMaskRegionInfo mNvsMaskRegionInfo) {
        // Each local region becomes a new native RegionInfo of the same type, added to
        // mNvsMaskRegionInfo in list order.
        for (RegionInfo regionInfo : regionInfoArray) {
            NvsMaskRegionInfo.RegionInfo regionInfoTemp = new NvsMaskRegionInfo.RegionInfo(regionInfo.getType());
            List<NvsPosition2D> point2DList = regionInfoTemp.getPoints();
            // The points list of the freshly built native region is cleared first, so it ends up
            // holding only the local points.
            if (point2DList.size() != 0) {
                point2DList.clear();
            }
            for (MeicamPosition2D temp : regionInfo.getPoints()) {
                point2DList.add(new NvsPosition2D(temp.x, temp.y));
            }
            // Centre, anchor, scale and translation are copied into new NvsPosition2D objects
            // because the local and native position types differ.
            NvsMaskRegionInfo.Ellipse2D ellipse2D = regionInfoTemp.getEllipse2D();
            Ellipse2D tempEllipse2D = regionInfo.getEllipse2D();
            ellipse2D.setA(tempEllipse2D.getA());
            ellipse2D.setB(tempEllipse2D.getB());
            ellipse2D.setTheta(tempEllipse2D.getTheta());
            ellipse2D.setCenter(new NvsPosition2D(tempEllipse2D.getCenter().x, tempEllipse2D.getCenter().y));

            NvsMaskRegionInfo.Transform2D transform2D = regionInfoTemp.getTransform2D();
            Transform2D tempTransform2D = regionInfo.getTransform2D();
            transform2D.setAnchor(new NvsPosition2D(tempTransform2D.getAnchor().x, tempTransform2D.getAnchor().y));
            transform2D.setRotation(tempTransform2D.getRotation());
            transform2D.setScale(new NvsPosition2D(tempTransform2D.getScale().x, tempTransform2D.getScale().y));
            transform2D.setTranslation(new NvsPosition2D(tempTransform2D.getTranslation().x, tempTransform2D.getTranslation().y));

            NvsMaskRegionInfo.Mirror mirror = regionInfoTemp.getMirror();
            // The mirror is copied only when both the native and the local region have one, and
            // its centre only when the local centre is non-null; otherwise the native mirror keeps
            // its own initial values.
            if (mirror != null) {
                Mirror tempMirror = regionInfo.getMirror();
                if (tempMirror != null) {
                    mirror.setTheta(tempMirror.getTheta());
                    mirror.setDistance(tempMirror.getDistance());
                    MeicamPosition2D temMirrorCenter = tempMirror.getCenter();
                    if (temMirrorCenter != null) {
                        mirror.setCenter(new NvsPosition2D(temMirrorCenter.x, temMirrorCenter.y));
                    }
                }
            }
            mNvsMaskRegionInfo.addRegionInfo(regionInfoTemp);
        }
    }

    //自己添加了一个addRegionInfo，方法内部是在regionInfoArray的末尾新增一个
    public void addRegionInfo(RegionInfo regionInfo) {
        // Appends as given; list order is the order in which regions are added to the native mask.
        regionInfoArray.add(regionInfo);
    }

    @Override
    public MeicamMaskRegionInfo clone() {
        // Deep copy made by writing this object to an in-memory object stream and reading it back,
        // so nested regions and positions are new instances. Any exception during the round trip,
        // such as a non-serializable list passed to setRegionInfoArray, is swallowed and null is
        // returned.
        MeicamMaskRegionInfo clone = null;
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ObjectOutputStream oo = null;
        ObjectInputStream oi = null;
        try {
            oo = new ObjectOutputStream(bo);
            oo.writeObject(this);
            byte[] byteArray = bo.toByteArray();
            ByteArrayInputStream bi = new ByteArrayInputStream(byteArray);
            oi = new ObjectInputStream(bi);
            clone = (MeicamMaskRegionInfo) oi.readObject();

        } catch (Exception ignored) {
        } finally {
            // Failures while closing are ignored; a copy that was already read is still returned.
            if (oo != null) {
                try {
                    oo.close();
                } catch (IOException e) {
                    e.getMessage();
                }
            }
            if (oi != null) {
                try {
                    oi.close();
                } catch (IOException e) {
                    e.getMessage();
                }
            }
        }
        return clone;
    }
    /**
     * Returns the live list, so changes made through it alter this mask directly.
     */
    public List<RegionInfo> getLocalRegionInfoArray() {
        return regionInfoArray;
    }
    //转换为原生工程所需要的，也就是把本地regionInfoArray 中信息，放入NvsMaskRegionInfo中
    public NvsMaskRegionInfo getMaskRegionInfo() {
        // A new native mask is built on each call; with a null or empty list it is returned with
        // no regions.
        NvsMaskRegionInfo mask = new NvsMaskRegionInfo();
        if (regionInfoArray != null && regionInfoArray.size() > 0) {
            setRegionInfoList(mask);
        }
        return mask;
    }

    public void removeRegionInfoByIndex(int index) {
        // Out-of-range indexes are ignored: with two regions, index 2 or -1 leaves the list
        // unchanged.
        if (index >= 0 && index < regionInfoArray.size()) {
            regionInfoArray.remove(index);
        }
    }

    public void setRegionInfo(NvsMaskRegionInfo regionInfo) {
        // A null native mask or a null region array leaves the list as it was.
        if (regionInfo == null) return;
        List<NvsMaskRegionInfo.RegionInfo> regionInfoNativeList = regionInfo.getRegionInfoArray();
        if (regionInfoNativeList == null) return;
        // Regions are appended to the current list rather than replacing it, so reading the same
        // native mask twice holds every region twice.
        for (NvsMaskRegionInfo.RegionInfo info : regionInfoNativeList) {
            RegionInfo regionInfoTemp = new RegionInfo(info.getType());
            List<MeicamPosition2D> point2DList = regionInfoTemp.getPoints();
            if (point2DList.size() != 0) {
                point2DList.clear();
            }
            for (NvsPosition2D nativeTemp : info.getPoints()) {
                point2DList.add(new MeicamPosition2D(nativeTemp.x, nativeTemp.y));
            }
            NvsMaskRegionInfo.Ellipse2D tempEllipse2D = info.getEllipse2D();
            Ellipse2D ellipse2D = regionInfoTemp.getEllipse2D();
            ellipse2D.setA(tempEllipse2D.getA());
            ellipse2D.setB(tempEllipse2D.getB());
            ellipse2D.setTheta(tempEllipse2D.getTheta());
            ellipse2D.setCenter(new MeicamPosition2D(tempEllipse2D.getCenter().x, tempEllipse2D.getCenter().y));

            NvsMaskRegionInfo.Transform2D tempTransform2D = info.getTransform2D();
            Transform2D transform2D = regionInfoTemp.getTransform2D();
            transform2D.setAnchor(new MeicamPosition2D(tempTransform2D.getAnchor().x, tempTransform2D.getAnchor().y));
            transform2D.setRotation(tempTransform2D.getRotation());
            transform2D.setScale(new MeicamPosition2D(tempTransform2D.getScale().x, tempTransform2D.getScale().y));
            transform2D.setTranslation(new MeicamPosition2D(tempTransform2D.getTranslation().x, tempTransform2D.getTranslation().y));

            NvsMaskRegionInfo.Mirror tempMirror = info.getMirror();
            Mirror mirror = regionInfoTemp.getMirror();
            // A new local RegionInfo always has a Mirror, so this step is skipped only when the
            // native region has none; the local mirror then keeps centre (0,0), distance 0 and
            // theta 0.
            if (mirror != null && tempMirror != null) {
                mirror.setTheta(tempMirror.getTheta());
                mirror.setDistance(tempMirror.getDistance());
                NvsPosition2D temMirrorCenter = tempMirror.getCenter();
                if (temMirrorCenter != null) {
                    mirror.setCenter(new MeicamPosition2D(temMirrorCenter.x, temMirrorCenter.y));
                }
            }
            addRegionInfo(regionInfoTemp);
        }
    }


    /**
     * Stores the given list itself, not a copy. With null, getMaskRegionInfo returns an empty
     * native mask, while addRegionInfo, setRegionInfo and removeRegionInfoByIndex throw
     * NullPointerException.
     */
    public void setRegionInfoArray(List<RegionInfo> regionInfoArray) {
        this.regionInfoArray = regionInfoArray;
    }

    /**
     * One mask region: a type code, fixed at construction and passed unchanged to the native
     * RegionInfo constructor, plus points, mirror, ellipse and 2D transform, which all start
     * non-null. The getters return the stored objects, so editing them edits the region.
     */
    public static class RegionInfo implements Serializable, Cloneable {
        private List<MeicamPosition2D> points = new ArrayList<>();
        private Mirror mirror = new Mirror();
        private Ellipse2D ellipse2d = new Ellipse2D();
        private Transform2D transform2d = new Transform2D();
        private int type;

        public RegionInfo(int type) {
            this.type = type;
        }

        public Ellipse2D getEllipse2D() {
            return ellipse2d;
        }

        public Mirror getMirror() {
            return mirror;
        }

        public List<MeicamPosition2D> getPoints() {
            return points;
        }

        public Transform2D getTransform2D() {
            return transform2d;
        }

        public int getType() {
            return type;
        }

        public void setEllipse2D(Ellipse2D mEllipse2D) {
            this.ellipse2d = mEllipse2D;
        }

        public void setMirror(Mirror mMirror) {
            this.mirror = mMirror;
        }


        public void setPoints(List<MeicamPosition2D> points) {
            this.points = points;
        }

        public void setTransform2D(Transform2D transform2D) {
            this.transform2d = transform2D;
        }


    }

    /**
     * Mirror parameters; a new instance has centre (0,0), distance 0 and theta 0.
     */
    public static class Mirror implements Serializable, Cloneable {

        private MeicamPosition2D center = new MeicamPosition2D(0, 0);
        private float distance;
        private float theta;

        public Mirror() {
        }

        public MeicamPosition2D getCenter() {
            return center;
        }

        public float getDistance() {
            return distance;
        }

        public float getTheta() {
            return theta;
        }

        public void setCenter(MeicamPosition2D center) {
            this.center = center;
        }

        public void setDistance(float distance) {
            this.distance = distance;
        }

        public void setTheta(float theta) {
            this.theta = theta;
        }

    }

    /**
     * Ellipse parameters; the default has centre (0,0) and a, b and theta all 0. The four-argument
     * constructor takes centre, a, b, then theta.
     */
    public static class Ellipse2D implements Serializable, Cloneable {
        private MeicamPosition2D center = new MeicamPosition2D(0, 0);
        private float theta;
        private float b;
        private float a;

        public Ellipse2D() {
        }

        public float getA() {
            return a;
        }

        public float getB() {
            return b;
        }

        public MeicamPosition2D getCenter() {
            return center;
        }

        public float getTheta() {
            return theta;
        }

        public void setA(float a) {
            this.a = a;
        }

        public void setB(float b) {
            this.b = b;
        }

        public void setCenter(MeicamPosition2D center) {
            this.center = center;
        }

        public void setTheta(float theta) {
            this.theta = theta;
        }

        public Ellipse2D(MeicamPosition2D center, float a, float b, float theta) {
            this.center = center;
            this.a = a;
            this.b = b;
            this.theta = theta;
        }
    }

    /**
     * 2D transform parameters; defaults are anchor (0,0), scale (1,1), rotation 0 and translation
     * (0,0).
     */
    public static class Transform2D implements Serializable, Cloneable {
        private MeicamPosition2D anchor = new MeicamPosition2D(0, 0);
        private MeicamPosition2D scale = new MeicamPosition2D(1, 1);
        private float rotation = 0;
        private MeicamPosition2D translation = new MeicamPosition2D(0, 0);

        public Transform2D() {
        }

        public MeicamPosition2D getAnchor() {
            return anchor;
        }

        public float getRotation() {
            return rotation;
        }

        public MeicamPosition2D getScale() {
            return scale;
        }

        public MeicamPosition2D getTranslation() {
            return translation;
        }

        public void setAnchor(MeicamPosition2D anchor) {
            this.anchor = anchor;
        }

        public void setRotation(float rotation) {
            this.rotation = rotation;
        }

        public void setScale(MeicamPosition2D scale) {
            this.scale = scale;
        }

        public void setTranslation(MeicamPosition2D translation) {
            this.translation = translation;
        }

        /**
         * Stores the given position objects themselves, so a caller that later mutates them
         * changes this transform.
         */
        public Transform2D(MeicamPosition2D anchor, MeicamPosition2D scale, float rotation, MeicamPosition2D translation) {
            this.anchor = anchor;
            this.scale = scale;
            this.rotation = rotation;
            this.translation = translation;
        }
    }

}
