// Stand-in for the social login/share SDK's WeChat entry activity (not served by any registry): a plain
// stand-in that lets the project's code run. It hands each incoming intent to handleIntent and closes.
package com.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
        finish();
    }

    /** Called with the intent the SDK's callback arrived in. */
    public void handleIntent(Intent intent) {
    }
}
