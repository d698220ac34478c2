/*
 * Turns a flat token response into one TEXT ElementData per non-null Lninfo. Each LocalTxtInfo
 * entry owns a list of Lninfo, and its tg flag becomes the enabled state of every element built
 * from that list. The conversion reads fields through the package-private static ...Of readers
 * rather than the getters; both return the same values. A null entry or an empty Lninfo list is
 * skipped, while any exception ends the loop and returns what was built so far.
 */
package com.alrivik.feature.study.imageocr.viewmodel;

import android.graphics.PointF;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Keep
public class GetLocalTokensResponseData extends BaseResponseData {

    private List<LocalTxtInfo> localTxtInfo;

    /**
     * The conversion reads only lninfo and tg from an entry; lnid and lnloc are not read by it.
     */
    @Keep
    public static class LocalTxtInfo {

        private int lnid;
        private Lnloc lnloc;
        private boolean tg;
        private List<Lninfo> lninfo;

        /**
         * Returns the field directly, the same value as getLninfo; a null target throws
         * NullPointerException, and the other ...Of readers behave alike.
         */
        static List<Lninfo> lninfoOf(LocalTxtInfo target) {
            return target.lninfo;
        }

        static boolean tgOf(LocalTxtInfo target) {
            return target.tg;
        }

        public int getLnid() {
            return lnid;
        }

        public void setLnid(int lnid) {
            this.lnid = lnid;
        }

        public Lnloc getLnloc() {
            return lnloc;
        }

        public void setLnloc(Lnloc lnloc) {
            this.lnloc = lnloc;
        }

        public boolean isTg() {
            return tg;
        }

        public void setTg(boolean tg) {
            this.tg = tg;
        }

        public List<Lninfo> getLninfo() {
            return lninfo;
        }

        public void setLninfo(List<Lninfo> lninfo) {
            this.lninfo = lninfo;
        }
    }

    /**
     * id becomes the element's target index, t its text, and bx two corner points as [[x0, y0],
     * [x1, y1]].
     */
    @Keep
    public static class Lninfo implements Serializable {

        private int id;
        private String t;
        private List<List<Float>> bx;

        static List<List<Float>> bxOf(Lninfo target) {
            return target.bx;
        }

        static int idOf(Lninfo target) {
            return target.id;
        }

        static String textOf(Lninfo target) {
            return target.t;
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

        public List<List<Float>> getBx() {
            return bx;
        }

        public void setBx(List<List<Float>> bx) {
            this.bx = bx;
        }
    }

    /**
     * Serializable point list that transToElementList does not read.
     */
    @Keep
    public static class Lnloc implements Serializable {

        private List<List<Float>> points;

        public List<List<Float>> getPoints() {
            return points;
        }

        public void setPoints(List<List<Float>> points) {
            this.points = points;
        }
    }

    public List<LocalTxtInfo> getLocalTxtInfo() {
        return localTxtInfo;
    }

    public void setLocalTxtInfo(List<LocalTxtInfo> localTxtInfo) {
        this.localTxtInfo = localTxtInfo;
    }

    /**
     * Elements come out in list order, entry by entry and then Lninfo by Lninfo within each entry.
     */
    public List<ElementData> transToElementList() {
        List<ElementData> list = new ArrayList<>();
        try {
            // A null localTxtInfo throws here, and the catch turns that into an empty list.
            for (int i = 0; i < localTxtInfo.size(); i++) {
                LocalTxtInfo info = localTxtInfo.get(i);
                if (info == null) {
                    continue;
                }
                List<Lninfo> lninfos = LocalTxtInfo.lninfoOf(info);
                if (lninfos == null || lninfos.isEmpty()) {
                    continue;
                }
                for (int j = 0; j < lninfos.size(); j++) {
                    Lninfo lninfo = lninfos.get(j);
                    if (lninfo == null) {
                        continue;
                    }
                    ElementData elementData = new ElementData();
                    elementData.setTargetIndex(Lninfo.idOf(lninfo));
                    elementData.setType(ElementData.Type.TEXT);
                    elementData.setPageWidth(getPageWidth());
                    elementData.setPageHeight(getPageHeight());
                    // All elements built from one entry are enabled or disabled together, because
                    // each takes the entry's tg flag.
                    elementData.setEnabled(LocalTxtInfo.tgOf(info));
                    elementData.setText(Lninfo.textOf(lninfo));
                    PointF[] dst = null;
                    // A bx of exactly two points gives four corners (x0,y0), (x1,y0), (x1,y1),
                    // (x0,y1), so [[5,8],[45,30]] becomes (5,8), (45,8), (45,30), (5,30). Any
                    // other bx leaves the points null, and an inner list shorter than two numbers
                    // throws and ends the loop.
                    if (Lninfo.bxOf(lninfo) != null && Lninfo.bxOf(lninfo).size() == 2) {
                        dst = new PointF[]{
                            new PointF(Lninfo.bxOf(lninfo).get(0).get(0), Lninfo.bxOf(lninfo).get(0).get(1)),
                            new PointF(Lninfo.bxOf(lninfo).get(1).get(0), Lninfo.bxOf(lninfo).get(0).get(1)),
                            new PointF(Lninfo.bxOf(lninfo).get(1).get(0), Lninfo.bxOf(lninfo).get(1).get(1)),
                            new PointF(Lninfo.bxOf(lninfo).get(0).get(0), Lninfo.bxOf(lninfo).get(1).get(1)),
                        };
                    }
                    elementData.setPoints(dst);
                    list.add(elementData);
                }
            }
        } catch (Exception e) {
        }
        return list;
    }
}
