// Stand-in for the app-layer bridge runtime (not served by any registry): the view group an app layer's views sit in.
package com.uc.application.pelvedor.applayer.layermanager.view;

import android.content.Context;
import android.widget.FrameLayout;

public class Canvas extends FrameLayout {
    public Canvas(Context context) {
        super(context);
    }
}
