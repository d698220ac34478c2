/*
 * Holds the reply to a click on the page and turns it into drawable elements and menu entries. Its
 * display config lists targets, each with highlight info made of a type and one or more outlines
 * of x,y points, plus a menu of actions. transToElementList flattens every outline into an
 * ElementData sized to this response's page, and transToMenuList maps each menu entry to a
 * PopMenuItem; both catch exceptions and return what they had built so far. getHighlightType reads
 * the type of the first highlighted target.
 */
package com.alrivik.feature.study.imageocr.viewmodel;

import android.graphics.PointF;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import s41.PopMenuItem;

@Keep
public class ClickResponseData extends BaseResponseData {

    /**
     * Highlight type strings mapped to ElementData.Type.IMAGE and TEXT; any other value leaves the
     * element's type null.
     */
    public static final String HIGHLIGHT_TYPE_IMG = "img";
    public static final String HIGHLIGHT_TYPE_TXT = "txt";

    private String mImageUrl;
    private int[] mClickPos;

    private DisplayConfig displayConfig;

    public int[] getClickPos() {
        return mClickPos;
    }

    /**
     * Returns the highlight type of the first target that has highlight info, so with mixed image
     * and text targets only the first counts. Returns "empty" when there is no config, no target
     * list or no highlighted target, and null when that first type is itself null.
     */
    public String getHighlightType() {
        if (displayConfig != null && DisplayConfig.targetsOf(displayConfig) != null) {
            List<Target> targets = DisplayConfig.targetsOf(displayConfig);
            for (int i = 0; i < targets.size(); i++) {
                Target target = targets.get(i);
                if (target != null && Target.highlightInfoOf(target) != null) {
                    return HighlightInfo.typeOf(Target.highlightInfoOf(target));
                }
            }
        }
        return "empty";
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setClickPos(int[] poses) {
        mClickPos = poses;
    }

    public void setDisplayConfig(DisplayConfig displayConfig) {
        this.displayConfig = displayConfig;
    }

    public void setImageUrl(String url) {
        mImageUrl = url;
    }

    /**
     * Builds one ElementData per outline that has at least one point, in target order and then
     * outline order; three image outlines and two text outlines yield five elements, all enabled
     * and carrying their target's index. Outlines with one or two points are still added, but
     * their elements give null from getPointBounds, which needs three.
     */
    public List<ElementData> transToElementList() {
        List<ElementData> datas = new ArrayList<>();
        try {
            if (displayConfig != null && DisplayConfig.targetsOf(displayConfig) != null) {
                List<Target> targets = DisplayConfig.targetsOf(displayConfig);
                for (int i = 0; i < targets.size(); i++) {
                    Target target = targets.get(i);
                    if (target != null && Target.highlightInfoOf(target) != null) {
                        HighlightInfo hlInfo = Target.highlightInfoOf(target);
                        if (HighlightInfo.locsOf(hlInfo) != null) {
                            List<HighlightLoc> locs = HighlightInfo.locsOf(hlInfo);
                            for (int j = 0; j < locs.size(); j++) {
                                // Each vertex is a list whose first two numbers are x and y;
                                // further numbers are ignored, and a shorter or null entry throws,
                                // so the method returns only the elements added before it.
                                List<List<Float>> vetexList = locs.get(j).getPoints();
                                if (vetexList != null && vetexList.size() > 0) {
                                    ElementData data = new ElementData();
                                    data.setTargetIndex(Target.targetIndexOf(target));
                                    if (HIGHLIGHT_TYPE_IMG.equals(HighlightInfo.typeOf(hlInfo))) {
                                        data.setType(ElementData.Type.IMAGE);
                                    } else if (HIGHLIGHT_TYPE_TXT.equals(HighlightInfo.typeOf(hlInfo))) {
                                        data.setType(ElementData.Type.TEXT);
                                    }
                                    // Page size comes from this response so the element can
                                    // normalise its points later.
                                    data.setPageWidth(getPageWidth());
                                    data.setPageHeight(getPageHeight());
                                    data.setEnabled(true);
                                    PointF[] vertexs = new PointF[vetexList.size()];
                                    for (int k = 0; k < vetexList.size(); k++) {
                                        vertexs[k] = new PointF(vetexList.get(k).get(0), vetexList.get(k).get(1));
                                    }
                                    // The first setPoints on a new element also records these
                                    // points as its original points, the base that the overlay's
                                    // resize scaling is measured against.
                                    data.setPoints(vertexs);
                                    datas.add(data);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return datas;
    }

    /**
     * Maps each non-null menu entry in order: the front-end text becomes the tooltip, the action
     * type the label, the interaction type the action and the front-end icon the icon key. Returns
     * an empty list when there is no config or no menu.
     */
    public List<PopMenuItem> transToMenuList() {
        List<PopMenuItem> items = new ArrayList<>();
        try {
            if (displayConfig != null && DisplayConfig.menuOf(displayConfig) != null) {
                List<Menu> menuList = DisplayConfig.menuOf(displayConfig);
                for (int i = 0; i < menuList.size(); i++) {
                    Menu menu = menuList.get(i);
                    if (menu != null) {
                        PopMenuItem popMenuItem = new PopMenuItem();
                        popMenuItem.setTooltip(Menu.frontEndTextOf(menu));
                        popMenuItem.setLabel(Menu.actionTypeOf(menu));
                        popMenuItem.setAction(Menu.interactionTypeOf(menu));
                        popMenuItem.setIconKey(Menu.frontEndIconOf(menu));
                        items.add(popMenuItem);
                    }
                }
            }
        } catch (Exception e) {
        }
        return items;
    }

    @Keep
    public static class DisplayConfig implements Serializable {
        private List<Menu> menu;
        private List<Target> targets;

        /**
         * Package-level field readers used by the outer class; they return the same lists as the
         * getters, but untyped.
         */
        static List menuOf(DisplayConfig instance) {
            return instance.menu;
        }

        static List targetsOf(DisplayConfig instance) {
            return instance.targets;
        }

        public List<Menu> getMenu() {
            return menu;
        }

        public List<Target> getTargets() {
            return targets;
        }

        public void setMenu(List<Menu> menu) {
            this.menu = menu;
        }

        public void setTargets(List<Target> targets) {
            this.targets = targets;
        }

    }

    /**
     * One menu entry; transToMenuList copies its four strings unchanged onto a PopMenuItem.
     */
    @Keep
    public static class Menu implements Serializable {
        private String actionType;
        private String frontEndIcon;
        private String frontEndText;
        private String interactionType;

        static String actionTypeOf(Menu instance) {
            return instance.actionType;
        }

        static String frontEndIconOf(Menu instance) {
            return instance.frontEndIcon;
        }

        static String frontEndTextOf(Menu instance) {
            return instance.frontEndText;
        }

        static String interactionTypeOf(Menu instance) {
            return instance.interactionType;
        }

        public String getActionType() {
            return actionType;
        }

        public String getFrontEndIcon() {
            return frontEndIcon;
        }

        public String getFrontEndText() {
            return frontEndText;
        }

        public String getInteractionType() {
            return interactionType;
        }

        public void setActionType(String actionType) {
            this.actionType = actionType;
        }

        public void setFrontEndIcon(String frontEndIcon) {
            this.frontEndIcon = frontEndIcon;
        }

        public void setFrontEndText(String frontEndText) {
            this.frontEndText = frontEndText;
        }

        public void setInteractionType(String interactionType) {
            this.interactionType = interactionType;
        }

    }

    /**
     * One highlighted target: its highlight info, the index copied onto each ElementData built
     * from it, and a type string that the conversion methods do not read.
     */
    @Keep
    public static class Target implements Serializable {
        private HighlightInfo highlightInfo;
        private int targetIndex;
        private String targetType;

        static HighlightInfo highlightInfoOf(Target instance) {
            return instance.highlightInfo;
        }

        static int targetIndexOf(Target instance) {
            return instance.targetIndex;
        }

        public HighlightInfo getHighlightInfo() {
            return highlightInfo;
        }

        public int getTargetIndex() {
            return targetIndex;
        }

        public String getTargetType() {
            return targetType;
        }

        public void setHighlightInfo(HighlightInfo highlightInfo) {
            this.highlightInfo = highlightInfo;
        }

        public void setTargetIndex(int targetIndex) {
            this.targetIndex = targetIndex;
        }

        public void setTargetType(String targetType) {
            this.targetType = targetType;
        }

    }

    /**
     * The highlight type string compared with HIGHLIGHT_TYPE_IMG and HIGHLIGHT_TYPE_TXT, and the
     * outlines to highlight.
     */
    @Keep
    public static class HighlightInfo implements Serializable {
        private List<HighlightLoc> highlightLoc;
        private String highlightType;

        static List locsOf(HighlightInfo instance) {
            return instance.highlightLoc;
        }

        static String typeOf(HighlightInfo instance) {
            return instance.highlightType;
        }

        public List<HighlightLoc> getHighlightLoc() {
            return highlightLoc;
        }

        public String getHighlightType() {
            return highlightType;
        }

        public void setHighlightLoc(List<HighlightLoc> highlightLoc) {
            this.highlightLoc = highlightLoc;
        }

        public void setHighlightType(String highlightType) {
            this.highlightType = highlightType;
        }

    }

    /**
     * One outline as a list of points, each a list of at least two floats read as x then y.
     */
    @Keep
    public static class HighlightLoc implements Serializable {

        private List<List<Float>> points;

        public List<List<Float>> getPoints() {
            return points;
        }

        public void setPoints(List<List<Float>> vetexList) {
            this.points = vetexList;
        }

    }


}
