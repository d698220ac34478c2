package com.bririlin.takephoto.activity;

import android.os.Bundle;

import app.takephoto.TakePhotoManager;
import com.bririlin.takephoto.impl.FlowProcessor;

import photo.capture.EditActivity;

/**
 * The edit (crop) screen (declared in the manifest); the page is built by EditActivity. It shows the
 * picture the processor holds for editing (PicEditProcessor hands it out once).
 */
public class PicEditActivity extends EditActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FlowProcessor processor = TakePhotoManager.getInstance().getProcessor();
        if (processor != null) {
            setPendingPicture(processor.getPicture());
        }
    }
}
