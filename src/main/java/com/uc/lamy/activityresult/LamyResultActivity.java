/*
 * Hosts a blank activity that launches another activity for a result and hands the outcome back
 * through ResultDispatcher. ResultDispatcher starts it with a request code. For code 101 it reads
 * the pending bundle and starts image or video capture into the given file path. onActivityResult
 * forwards the matching result and then closes the activity, and tapping the blank view closes it
 * without dispatching.
 */
package com.uc.lamy.activityresult;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import app.search.spi.ImagePicker;
import app.search.spi.ServiceRegistry;

import java.io.File;

public class LamyResultActivity extends Activity {
    private int requestCode;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other codes are dropped, but the activity finishes either way, so it never
        // outlives one result.
        if (requestCode == this.requestCode) {
            ResultDispatcher.getInstance().dispatchResult(requestCode, resultCode, data);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 marks a missing extra. Nothing is dispatched in that case, so the caller's callback
        // is never called.
        requestCode = getIntent().getIntExtra("requestCode", -1);
        if (requestCode == -1) {
            finish();
            return;
        }
        final View view = new View(this);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(view);
        // Only 101 launches anything. With any other code the blank page stays until it is tapped.
        if (requestCode == 101) {
            Bundle bundle = ResultDispatcher.getInstance().getPendingBundle(requestCode);
            if (bundle != null) {
                boolean captureVideo = bundle.getBoolean("video", false);
                String filePath = bundle.getString("path");
                Intent captureIntent;
                if (captureVideo) {
                    captureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                } else {
                    captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                }
                // The capture app writes to this file, so the "path" entry must be set in the
                // bundle given to openWithCallback.
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
                ImagePicker imagePicker = ServiceRegistry.getInstance().getImagePicker();
                if (imagePicker != null) {
                    imagePicker.handleResult(captureIntent);
                }
                // If no app can handle the capture, the callback still gets RESULT_CANCELED with
                // null data before the page closes.
                try {
                    startActivityForResult(captureIntent, 101);
                } catch (Exception e) {
                    e.toString();
                    ResultDispatcher.getInstance().dispatchResult(requestCode, RESULT_CANCELED, null);
                    finish();
                }
            } else {
                finish();
            }
        }
    }
}
