/*
 * Plain result holder for one edit. Bitmap, url, title and the modified flag are set after
 * construction, while the premium flag is fixed by the constructor and cannot change afterwards.
 * Unset fields stay null or false.
 */
package edit;

import android.graphics.Bitmap;

public class EditResult {

    private final boolean premium;
    private Bitmap bitmap;
    private String url;
    private String title;
    private boolean modified;

    public EditResult(boolean premium) {
        this.premium = premium;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public boolean isModified() {
        return modified;
    }

    public boolean isPremium() {
        return premium;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }
}
