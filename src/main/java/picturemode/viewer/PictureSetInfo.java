/*
 * PictureInfo subtype for a multi-page picture set: the constructor marks the type as
 * "PictureSet", passes null as the superclass's third argument and stores the page count, and a
 * paging placeholder color, 0xAAAAAA until set, can be read and changed.
 */
package picturemode.viewer;

import com.uc.picturemode.pictureviewer.interfaces.PictureInfo;
import com.uc.picturemode.webview.export.annotations.Api;

@Api
public class PictureSetInfo extends PictureInfo {

    private int pageCount;

    private int placeholderColor;

    public PictureSetInfo(String url, String originUrl, String description, int count) {
        super(url, originUrl, null, description);

        pageCount = 0;
        placeholderColor = 0xAAAAAA;

        setType("PictureSet");

        pageCount = count;
    }

    public int getPageCount() {
        return pageCount;
    }

    /**
     * Return image paging placeholder color
     */
    public int getPlaceholderColor() {
        return placeholderColor;
    }

    /**
     * Set image paging placeholder color
     */
    public void setPlaceholderColor(int placeholderColor) {
        this.placeholderColor = placeholderColor;
    }

}
