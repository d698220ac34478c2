package com.alrivik.feature.answer.screencapture;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.alrivik.feature.answer.AnswerAssistService;

import app.answer.ScreenCaptureResultRunnable;

/**
 * Transparent activity that asks the user for screen-capture permission and hands the granted
 * projection data to AnswerAssistService (message 1, or 5 when started with "onlyRequest").
 */
public class ScreenCaptureActivity extends Activity {
    private static final int REQUEST_CAPTURE = 1001;

    private boolean onlyRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onlyRequest = getIntent() != null && getIntent().getBooleanExtra("onlyRequest", false);
        MediaProjectionManager manager =
                (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        if (manager == null) {
            finish();
            return;
        }
        try {
            startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_CAPTURE);
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK && data != null) {
            new Handler(Looper.getMainLooper()).post(new ScreenCaptureResultRunnable(this, requestCode, data));
        } else {
            finish();
        }
    }

    /** Binds the assist service, sends it the projection data and closes the activity. */
    public static void sendCaptureResult(ScreenCaptureActivity activity, int requestCode, Intent data) {
        final Context app = activity.getApplicationContext();
        final int what = activity.onlyRequest ? 5 : 1;
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Message msg = Message.obtain();
                msg.what = what;
                msg.obj = data;
                try {
                    new Messenger(service).send(msg);
                } catch (Exception e) {
                }
                try {
                    app.unbindService(this);
                } catch (Exception e) {
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        app.bindService(new Intent(app, AnswerAssistService.class), connection, Context.BIND_AUTO_CREATE);
        activity.finish();
    }
}
