package com.meltabex.homepage.view.main.incognito;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.bririlin.browser.R;

/**
 * The asset list's content while the camera runs in incognito mode: a centred line telling the
 * user that incognito (traceless) mode is on, so no assets are listed.
 */
public class IncognitoTipView extends TextView {

    public IncognitoTipView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setText(R.string.text_alread_open_traceless_model);
    }
}
