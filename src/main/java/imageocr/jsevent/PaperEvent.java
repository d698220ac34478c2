package imageocr.jsevent;

import android.graphics.RectF;

/**
 * Click coordinates stay -1 until set, and valid stays false until filled in.
 */
public class PaperEvent {

    public int clickX = -1;
    public int clickY = -1;
    public String sessionId;
    public String actionId;
    public String imageUrl;
    /** Id of the image, sent to the OCR page as img_id. */
    public String imageId;
    /** Local file of the shown page's result image (filled in when the crop view is measured). */
    public String imagePath;
    /** Local thumbnail of that page. */
    public String thumbnailPath;
    public String highlightType;
    public String recognizedText;
    public RectF imageRect;
    public boolean valid = false;

}
