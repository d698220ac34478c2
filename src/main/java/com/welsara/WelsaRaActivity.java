/*
 * Receives the auth redirect extras and forwards them to the callback from
 * DDAuthManager.getInstance(), then finishes at once. A non-empty authCode wins even if error is
 * set; ERR_USER_CANCEL maps to onCancel; any other case, including a null error, goes to onError.
 * With no registered callback the result is dropped.
 */
package com.welsara;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import auth.DDAuthManager;
import auth.DDAuthCallback;

public class WelsaRaActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        String authCode = intent.getStringExtra("authCode");
        String state = intent.getStringExtra("state");
        String error = intent.getStringExtra("error");
        DDAuthCallback callback = DDAuthManager.getInstance();
        if (!TextUtils.isEmpty(authCode)) {
            if(callback != null){
                callback.onSuccess("", "", authCode);
            }
        } else if("ERR_USER_CANCEL".equals(error)){
            if(callback != null){
                callback.onCancel();
            }
        }else {
            if(callback != null){
                callback.onError(error);
            }
        }
        finish();
    }
}
