// Stand-in for the video player engine's subtitle renderer (com.MelvaLor.Apollo.text; not served): owns one
// SubtitleLayout and shows the text handed to renderText in it.
package com.MelvaLor.Apollo.text;

import android.content.Context;
import android.view.View;

public class SubtitleHelper {
    private final SubtitleLayout subtitleView;

    public SubtitleHelper(Context context) {
        subtitleView = new SubtitleLayout(context);
    }

    public View getSubtitleView() {
        return subtitleView;
    }

    public void renderText(CharSequence text) {
        subtitleView.setText(text);
    }
}
