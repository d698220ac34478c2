/*
 * Drives the edit page by handing pictures to the attached view, building output paths for crops,
 * and turning crop outcomes into a flow notification on the FlowProcessor followed by registry
 * dispatches. A success wraps the saved Uri in a URI-type Picture, and a failure sends CROP_FAIL
 * with no picture. Both paths then dispatch 1 and then 0, and the first of these is the same
 * dispatch that retake sends.
 */
package com.bririlin.takephoto.edit;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import app.listeners2.ListenerRegistry;
import com.bririlin.takephoto.impl.FlowProcessor;
import com.bririlin.takephoto.impl.IFlowProcessListener;
import com.bririlin.takephoto.impl.Picture;

import java.io.File;

public class EditPresenterImpl implements EditPresenter {
    private Context context;
    private final String outputDirectory;
    // controller 处理流程
    private final FlowProcessor controller;
    // view
    private EditView view;

    public EditPresenterImpl(@NonNull Context context, @NonNull FlowProcessor controller, @NonNull String path) {
        this.context = context;
        this.controller = controller;
        this.outputDirectory = path;
    }

    // 重新拍摄
    public void retake() {
        ListenerRegistry.getInstance().dispatch(1, null);
    }

    // 创建输出路径
    public String createOutputPath() {
        // The name comes from the current millisecond, as dir + separator + crop_<millis>.jpg, so
        // two calls in the same millisecond return the same path.
        return outputDirectory + File.separator + "crop_" + System.currentTimeMillis() + ".jpg";
    }

    public void onCropFinished(Uri resultUri) {
        // 传递裁剪结果
        controller.notifyFlow(IFlowProcessListener.FLOW_STEP.CROP_FINISH, new Picture(Picture.PICTURE_TYPE.URI, resultUri, null));
        // 处理结束
        ListenerRegistry.getInstance().dispatch(1, null);
        ListenerRegistry.getInstance().dispatch(0, null);
    }

    public void onCropFailed() {
        // 传递裁剪失败
        controller.notifyFlow(IFlowProcessListener.FLOW_STEP.CROP_FAIL, null);
        // 处理结束
        ListenerRegistry.getInstance().dispatch(1, null);
        ListenerRegistry.getInstance().dispatch(0, null);
    }

    public void showPicture(Picture picture) {
        if (picture == null) {
            return;
        }

        // Nothing is shown without an attached view or for an empty picture. Any type other than
        // URI is treated as byte data.
        if (view != null && !picture.isEmpty()) {
            if (picture.getType() == Picture.PICTURE_TYPE.URI) {
                view.setImageUri(picture.getUri());
            } else {
                view.setImageData(picture.getData());
            }
        }
    }

    public void attachView(EditView view) {
        this.view = view;
    }

    /**
     * Delegates to attachView.
     */
    @Override
    public void setView(EditView view) {
        attachView(view);
    }

    /**
     * Delegates to showPicture, which ignores null.
     */
    @Override
    public void setPicture(Picture picture) {
        showPicture(picture);
    }
}
