/*
 * An activity that closes itself as soon as it is created, showing no screen of its own.
 */
package com.uc.dorrerix.debug;

import android.app.Activity;
import android.os.Bundle;

/**
 * 桥接调试的桥接Activity
 */
public class DebugBridgeActivity extends Activity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        finish();
    }
}
