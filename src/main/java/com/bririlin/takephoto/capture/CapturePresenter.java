/*
 * Presenter for the capture screen that turns page actions into flow steps. Cancel and skip notify
 * the FlowProcessor and then dispatch to the ListenerRegistry. Album picks go through the hosting
 * CaptureActivity and, when a picture comes back, reach the same processor that receives camera
 * shots.
 */
package com.bririlin.takephoto.capture;

import android.content.Context;
import android.widget.Toast;

import com.bririlin.takephoto.activity.CaptureActivity;
import com.bririlin.takephoto.impl.FlowProcessor;
import com.bririlin.takephoto.impl.IFlowProcessListener;
import com.bririlin.takephoto.impl.Picture;
import app.listeners2.ListenerRegistry;
import app.takephoto.TakePhotoManager;
import takephoto.TakePhotoCallbacks;

public class CapturePresenter implements CaptureContract {
    private CaptureView view;
    FlowProcessor callback;
    private TakePhotoCallbacks activity;
    Context context;

    public CapturePresenter(Context context, FlowProcessor callback, TakePhotoCallbacks activity) {
        this.callback = callback;
        this.activity = activity;
        this.context = context;
    }

    public void onCancel() {
        // The flow is notified before the registry dispatch, and onSkip keeps the same order.
        callback.notifyFlow(IFlowProcessListener.FLOW_STEP.USER_CANCEL, null);
        ListenerRegistry.getInstance().dispatch(0, null);
    }

    public void chooseAlbumPicture() {
        TakePhotoCallbacks.PictureCallback pictureCallback = new TakePhotoCallbacks.PictureCallback() {
            @Override
            public void onResult(final Picture picture) {
                // A null or empty result only shows a toast; the capture screen stays open.
                if (picture == null || picture.isEmpty()) {//未选择图片
                    Toast.makeText(TakePhotoManager.getInstance().getContext(), "未选择图片",
                            Toast.LENGTH_LONG).show();
                } else {
                    callback.process(context, picture);
                }
            }
        };
        ((CaptureActivity) activity).pickImage(pictureCallback);
    }

    public void setView(CaptureView view) {
        this.view = view;
    }

    public void onSkip() {
        callback.notifyFlow(IFlowProcessListener.FLOW_STEP.USER_SKIP, null);
        ListenerRegistry.getInstance().dispatch(0, null);
    }


}
