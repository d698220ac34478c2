package com.alrivik;

import android.app.Activity;
import android.os.Bundle;

import tm1.LaunchBooter;

/**
 * Launcher entry: forwards its intent to {@link BrowserActivity} through {@link LaunchBooter} and finishes.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LaunchBooter.getInstance().handleLaunch(this);
        finish();
    }
}
