/*
 * Holds a menu item's label, action, tooltip and icon key. setIconKey also resolves the key to a
 * local drawable: ten drawables are recognised, each under two key spellings, and any other key
 * gives -1. getIconResId, getIconUrl and getTitle are aliases for getIconRes, getIconKey and
 * getLabel.
 */
package s41;

import com.bririlin.browser.R;

public class PopMenuItem {
    private String label;
    private String iconKey;
    /**
     * Is 0 before setIconKey is called and -1 after a key that matches no case; callers must treat
     * both as no local icon.
     */
    private int iconRes;
    private String action;
    private String tooltip;

    public String getLabel() {
        return label;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getIconKey() {
        return iconKey;
    }

    public int getIconResId() {
        return getIconRes();
    }

    public String getIconUrl() {
        return getIconKey();
    }

    public String getTitle() {
        return getLabel();
    }

    public String getAction() {
        return action;
    }

    public String getTooltip() {
        return tooltip;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setIconKey(String iconKey) {
        // A null key throws NullPointerException here, before either field changes.
        iconKey.getClass();
        int iconRes = -1;
        // Matching uses String.equals, so case and every character must agree. Each pair of cases
        // maps a web-address form and an "oss//" form of the same icon to one drawable.
        switch (iconKey) {
            case "https://gw.alicdn.com/imgextra/i1/O1CN01u76zyd1cOjFBE1gb7_!!6000000003591-2-tps-60-60.png":
            case "oss//img_copy_one.jpg":
                iconRes = R.drawable.camera_ocr_popmenu_add1;
                break;
            case "https://gw.alicdn.com/imgextra/i2/O1CN01xswtsh1fm2FN9KkCh_!!6000000004048-2-tps-60-60.png":
            case "oss//translate.jpg":
                iconRes = R.drawable.camera_ocr_popmenu_translate;
                break;
            case "oss//delete.jpg":
            case "https://gw.alicdn.com/imgextra/i4/O1CN01JeZ5ZB1JfEp3TLLS0_!!6000000001055-2-tps-60-60.png":
                iconRes = R.drawable.camera_ocr_popmenu_delete;
                break;
            case "https://gw.alicdn.com/imgextra/i2/O1CN01WDtnqX1JEfqj5JOM7_!!6000000000997-2-tps-60-60.png":
            case "oss//transform.jpg":
                iconRes = R.drawable.camera_ocr_popmenu_adjust;
                break;
            case "oss//copy_txt.jpg":
            case "https://gw.alicdn.com/imgextra/i1/O1CN01l8K5Cv1Ubzn9x6zlH_!!6000000002537-2-tps-60-60.png":
                iconRes = R.drawable.camera_ocr_popmenu_copy;
                break;
            case "oss//move.jpg":
            case "https://gw.alicdn.com/imgextra/i4/O1CN01hu4ZLM1JemQWC94an_!!6000000001054-2-tps-60-60.png":
                iconRes = R.drawable.camera_ocr_popmenu_move;
                break;
            case "oss//select_all_txt.jpg":
            case "https://gw.alicdn.com/imgextra/i1/O1CN01gCafdN1ynqVoRwPtX_!!6000000006624-2-tps-60-60.png":
                iconRes = R.drawable.camera_ocr_popmenu_select_all;
                break;
            case "https://gw.alicdn.com/imgextra/i2/O1CN01BJuqtu1vtOSivojB3_!!6000000006230-2-tps-60-60.png":
            case "oss//download.jpg":
                iconRes = R.drawable.camera_ocr_popmenu_download;
                break;
            case "https://gw.alicdn.com/imgextra/i2/O1CN01LMuNIX1XeEZY3MeHC_!!6000000002948-2-tps-60-60.png":
            case "oss//edit.jpg":
                iconRes = R.drawable.camera_ocr_popmenu_edit;
                break;
            case "oss//share.jpg":
            case "https://gw.alicdn.com/imgextra/i2/O1CN01JqCLnn1iNFf7VSCmG_!!6000000004400-2-tps-60-60.png":
                iconRes = R.drawable.camera_ocr_popmenu_share;
                break;
            // An unknown key is still stored, so getIconUrl returns it even though iconRes stays
            // -1.
            default:
                break;
        }
        // Both fields are set together, so iconRes always matches the current key.
        this.iconKey = iconKey;
        this.iconRes = iconRes;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }
}
