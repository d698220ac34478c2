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
    public String highlightType;
    public String recognizedText;
    public RectF imageRect;
    public boolean valid = false;

}
