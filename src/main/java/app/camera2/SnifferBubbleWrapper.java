package app.camera2;

import android.content.Context;
import android.widget.FrameLayout;

import app.hostapi.HomeSniffer;

/**
 * The bubble the home page shows for a sniffed photo; it carries the photo's file path.
 */
public class SnifferBubbleWrapper extends FrameLayout implements HomeSniffer.HomeSnifferView {

    private String mFilePath;

    public SnifferBubbleWrapper(Context context) {
        super(context);
    }

    public String getFilePath() {
        return mFilePath;
    }
}
