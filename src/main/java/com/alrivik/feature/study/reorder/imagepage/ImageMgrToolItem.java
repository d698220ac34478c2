/*
 * Plain data holder pairing a toolbar button's icon resource and label with the Action it posts
 * when tapped; ImagePageMgrToolBar reads the fields directly.
 */
package com.alrivik.feature.study.reorder.imagepage;

public class ImageMgrToolItem {

    public enum Action {
        PICK_IMAGE,
        PICK_LONG_IMAGE,

        PICK_PDF,

        DELETE
    }

    public int iconRes;

    public String label;
    public Action action;

    public ImageMgrToolItem(int res, String label, Action action) {
        this.iconRes = res;
        this.label = label;
        this.action = action;
    }

}
