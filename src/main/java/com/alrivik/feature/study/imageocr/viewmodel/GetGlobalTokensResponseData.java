/*
 * Turns a page-wide token response into flat lists. The response is a tree of nested lists:
 * GlobalTxtInfo, Secinfo, Colinfo, Pagrinfo, Lninfo and Tginfo, where each level also carries its
 * own list of location numbers. getColumnDataList walks only down to Secinfo and yields one
 * rectangle per qualifying Secinfo. transToElementList walks all six levels and yields one TEXT
 * ElementData per Tginfo, stamped with the inherited getPageWidth and getPageHeight. Both walks
 * skip null or empty entries at every level and stop at the first exception, returning what they
 * had built so far, so a malformed response becomes a shorter list, not a thrown error.
 */
package com.alrivik.feature.study.imageocr.viewmodel;

import android.graphics.PointF;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import s41.ScaledRect;

@Keep
public class GetGlobalTokensResponseData extends BaseResponseData {

    /**
     * Root of the tree. When it is null, both walks throw on their first loop and return an empty
     * list.
     */
    private List<GlobalTxtInfo> globalTxtInfo;

    /**
     * One ScaledRect per section that has at least one column and a colloc of exactly four
     * numbers, each sized to the page dimensions. Any exception, including a null globalTxtInfo,
     * ends the walk and returns whatever was collected so far, possibly an empty list.
     */
    public List<ScaledRect> getColumnDataList() {
        List<ScaledRect> list = new ArrayList<>();
        try {
            for (GlobalTxtInfo info : globalTxtInfo) {
                if (info == null) {
                    continue;
                }
                List<Secinfo> secinfos = info.getSecinfo();
                if (secinfos == null || secinfos.isEmpty()) {
                    continue;
                }
                for (Secinfo secinfo : secinfos) {
                    if (secinfo == null) {
                        continue;
                    }
                    List<GetGlobalTokensResponseData.Colinfo> colinfos = secinfo.getColinfo();
                    if (colinfos == null || colinfos.isEmpty()) {
                        continue;
                    }
                    // A null colloc skips only this section.
                    List<Float> colloc = secinfo.getColloc();
                    if (colloc != null && colloc.size() == 4) {
                        // The four colloc numbers go to the ScaledRect constructor in list order,
                        // index 0 through 3; a colloc of any other length adds nothing for this
                        // Secinfo.
                        ScaledRect rect = new ScaledRect(colloc.get(0), colloc.get(1), colloc.get(2), colloc.get(3));
                        rect.setWidth(getPageWidth());
                        rect.setHeight(getPageHeight());
                        list.add(rect);
                    }

                }
            }
        } catch (Exception e) {
        }
        return list;
    }

    public List<GlobalTxtInfo> getGlobalTxtInfo() {
        return globalTxtInfo;
    }

    public void setGlobalTxtInfo(List<GlobalTxtInfo> globalTxtInfo) {
        this.globalTxtInfo = globalTxtInfo;
    }

    /**
     * Top level of the tree: a Secinfo list plus secloc, which neither walk reads.
     */
    @Keep
    public static class GlobalTxtInfo {

        private List<Secinfo> secinfo;
        private List<Float> secloc;

        public List<Secinfo> getSecinfo() {
            return secinfo;
        }

        public void setSecinfo(List<Secinfo> secinfo) {
            this.secinfo = secinfo;
        }

        public List<Float> getSecloc() {
            return secloc;
        }

        public void setSecloc(List<Float> secloc) {
            this.secloc = secloc;
        }
    }

    /**
     * Holds its Colinfo list plus colloc, the four numbers that getColumnDataList turns into a
     * rectangle.
     */
    @Keep
    public static class Secinfo {

        private List<Colinfo> colinfo;
        private List<Float> colloc;

        public List<Colinfo> getColinfo() {
            return colinfo;
        }

        public void setColinfo(List<Colinfo> colinfo) {
            this.colinfo = colinfo;
        }

        public List<Float> getColloc() {
            return colloc;
        }

        public void setColloc(List<Float> colloc) {
            this.colloc = colloc;
        }
    }

    /**
     * Holds its Pagrinfo list plus pagrloc, which neither walk reads.
     */
    @Keep
    public static class Colinfo {

        private List<Pagrinfo> pagrinfo;
        private List<Float> pagrloc;

        /**
         * Package-private static reader that returns the field directly, the same value as
         * getPagrinfo, and throws NullPointerException for a null target; the other static ...Of
         * readers in this file work the same way.
         */
        static List<Pagrinfo> pagrinfoOf(Colinfo target) {
            return target.pagrinfo;
        }

        public List<Pagrinfo> getPagrinfo() {
            return pagrinfo;
        }

        public void setPagrinfo(List<Pagrinfo> pagrinfo) {
            this.pagrinfo = pagrinfo;
        }

        public List<Float> getPagrloc() {
            return pagrloc;
        }

        public void setPagrloc(List<Float> pagrloc) {
            this.pagrloc = pagrloc;
        }
    }

    /**
     * Holds its Lninfo list plus lnloc, which neither walk reads; only its identity hash is used,
     * as the priority of every element beneath it.
     */
    @Keep
    public static class Pagrinfo {

        private List<Lninfo> lninfo;
        private List<Float> lnloc;

        static List<Lninfo> lninfoOf(Pagrinfo pagrinfo) {
            return pagrinfo.lninfo;
        }

        public List<Lninfo> getLninfo() {
            return lninfo;
        }

        public void setLninfo(List<Lninfo> lninfo) {
            this.lninfo = lninfo;
        }

        public List<Float> getLnloc() {
            return lnloc;
        }

        public void setLnloc(List<Float> lnloc) {
            this.lnloc = lnloc;
        }
    }

    /**
     * transToElementList reads only the Tginfo list and this object's identity hash; tgid and
     * tgloc are not read by either walk.
     */
    @Keep
    public static class Lninfo {

        private int tgid;
        private List<Tginfo> tginfo;
        private Tgloc tgloc;

        static List<Tginfo> tginfoOf(Lninfo target) {
            return target.tginfo;
        }

        public int getTgid() {
            return tgid;
        }

        public void setTgid(int tgid) {
            this.tgid = tgid;
        }

        public List<Tginfo> getTginfo() {
            return tginfo;
        }

        public void setTginfo(List<Tginfo> tginfo) {
            this.tginfo = tginfo;
        }

        public Tgloc getTgloc() {
            return tgloc;
        }

        public void setTgloc(Tgloc tgloc) {
            this.tgloc = tgloc;
        }
    }

    /**
     * bx holds two corner points as [[x0, y0], [x1, y1]], id becomes the element's target index
     * and t its text.
     */
    @Keep
    public static class Tginfo {

        private List<List<Float>> bx;
        private int id;
        private String t;

        static List<List<Float>> bxOf(Tginfo target) {
            return target.bx;
        }

        static int idOf(Tginfo target) {
            return target.id;
        }

        static String textOf(Tginfo target) {
            return target.t;
        }

        public List<List<Float>> getBx() {
            return bx;
        }

        public void setBx(List<List<Float>> bx) {
            this.bx = bx;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getT() {
            return t;
        }

        public void setT(String t) {
            this.t = t;
        }
    }

    /**
     * Serializable point list that neither walk reads.
     */
    @Keep
    public static class Tgloc implements Serializable {

        private List<List<Float>> points;

        public List<List<Float>> getPoints() {
            return points;
        }

        public void setPoints(List<List<Float>> points) {
            this.points = points;
        }
    }

    /**
     * Emits elements in tree order, depth first. A null entry or an empty child list skips only
     * that branch, but any exception thrown while building one element ends the whole walk.
     */
    public List<ElementData> transToElementList() {
        List<ElementData> list = new ArrayList<>();
        try {
            for (GlobalTxtInfo info : globalTxtInfo) {
                if (info == null) {
                    continue;
                }
                List<Secinfo> secinfos = info.getSecinfo();
                if (secinfos == null || secinfos.isEmpty()) {
                    continue;
                }
                for (Secinfo secinfo : secinfos) {
                    if (secinfo == null) {
                        continue;
                    }
                    List<Colinfo> colinfos = secinfo.getColinfo();
                    if (colinfos == null || colinfos.isEmpty()) {
                        continue;
                    }
                    for (Colinfo colinfo : colinfos) {
                        if (colinfo == null) {
                            continue;
                        }
                        List<Pagrinfo> pagrinfos = colinfo.getPagrinfo();
                        if (pagrinfos == null || pagrinfos.isEmpty()) {
                            continue;
                        }
                        for (Pagrinfo pagrinfo : pagrinfos) {
                            if (pagrinfo == null) {
                                continue;
                            }
                            List<Lninfo> lninfos = pagrinfo.getLninfo();
                            if (lninfos == null || lninfos.isEmpty()) {
                                continue;
                            }
                            for (Lninfo lninfo : lninfos) {
                                if (lninfo == null) {
                                    continue;
                                }
                                List<Tginfo> tginfos = lninfo.getTginfo();
                                if (tginfos == null || tginfos.isEmpty()) {
                                    continue;
                                }
                                for (Tginfo tginfo : tginfos) {
                                    if (tginfo == null) {
                                        continue;
                                    }
                                    // Every element of one response gets the same page width and
                                    // height, read from the inherited getters.
                                    ElementData elementData = new ElementData();
                                    elementData.setTargetIndex(tginfo.getId());
                                    // Lninfo and Pagrinfo do not override hashCode, so these are
                                    // identity hashes. All Tginfo under one Lninfo share a sort
                                    // key, and all under one Pagrinfo share a priority. The
                                    // numbers differ from one parse to the next and carry no
                                    // position.
                                    elementData.setSortKey(lninfo.hashCode());
                                    elementData.setPriority(pagrinfo.hashCode());
                                    elementData.setType(ElementData.Type.TEXT);
                                    elementData.setPageWidth(getPageWidth());
                                    elementData.setPageHeight(getPageHeight());
                                    elementData.setText(tginfo.getT());
                                    PointF[] dst = null;
                                    // Only a bx of exactly two points gives corners; otherwise the
                                    // element is still added, with null points.
                                    if (tginfo.getBx() != null && tginfo.getBx().size() == 2) {
                                        // Two corners expand to four in the order (x0,y0),
                                        // (x1,y0), (x1,y1), (x0,y1), so bx [[10,20],[110,60]]
                                        // gives (10,20), (110,20), (110,60), (10,60). An inner
                                        // list shorter than two numbers throws
                                        // IndexOutOfBoundsException, which ends the whole walk,
                                        // not just this Tginfo.
                                        dst = new PointF[]{
                                                new PointF(tginfo.getBx().get(0).get(0), tginfo.getBx().get(0).get(1)),
                                                new PointF(tginfo.getBx().get(1).get(0), tginfo.getBx().get(0).get(1)),
                                                new PointF(tginfo.getBx().get(1).get(0), tginfo.getBx().get(1).get(1)),
                                                new PointF(tginfo.getBx().get(0).get(0), tginfo.getBx().get(1).get(1)),
                                        };
                                    }
                                    elementData.setPoints(dst);
                                    list.add(elementData);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return list;
    }
}
