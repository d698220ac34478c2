// Stand-in for the maker's page-router panel activity (not served by any registry): a plain stand-in that
// opens an empty panel for the "params" it is started with and closes on back; it must be declared in the
// manifest to be started.
package com.uc.compass.router.customize;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class DefaultPanelActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout panel = new FrameLayout(this);
        Object params = getIntent() == null ? null : getIntent().getExtras() == null ? null : getIntent().getExtras().get("params");
        panel.setContentDescription(params == null ? "panel" : String.valueOf(params));
        setContentView(panel);
    }
}
