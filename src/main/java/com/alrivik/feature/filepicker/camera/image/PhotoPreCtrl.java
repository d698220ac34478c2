/*
 * Drives the photo preview step of the file picker. A MSG_SHOW_PHOTO_PRE_WINDOW message carries a
 * JS result callback and a PhotoPreViewModel, and the controller pushes a preview window built on
 * that model. Releasing the back key or an exit event clears item highlights and pops the window.
 * Tapping next turns the selected items into a JSON payload sorted by selection order, closes the
 * preview and picker windows, notifies the model's own callback and then answers the JS caller.
 * Most FilePickerActions hooks are left empty.
 */
package com.alrivik.feature.filepicker.camera.image;

import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.uc.base.jssdk.JSApiResult;
import com.ui.edittext.ContextMenuItem;
import com.alrivik.feature.filepicker.model.FileData;
import com.alrivik.feature.filepicker.FilePickerActions;
import com.alrivik.feature.filepicker.PickToolBar;
import com.alrivik.feature.filepicker.section.SectionGridFilePickerWindow;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.WindowEnvironment;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.jssdk.ResultCallback;
import message.MessageIds;
import app.util5.StringUtils2;

public class PhotoPreCtrl extends BaseController implements WindowCallbacks, FilePickerActions {
    /**
     * Both fields are set only by onMessage, so the exit and next-step paths depend on a preview
     * having been shown first.
     */
    private PhotoPreViewModel mPhotoPreViewModel;
    private ResultCallback mJSCallback;

    @Override
    public void onWindowStateChange(AbsWindow absWindow, byte b) {

    }

    @Override
    public void onWindowExitEvent(boolean b) {
        // Clears the highlight flag on every item before popping, so items do not keep the
        // highlight after the preview closes.
        for (FileData data : mPhotoPreViewModel.getDataList()) {
            if (data != null) {
                data.setShowHighLighted(false);
            }
        }
        getWindowManager().popWindow(b);
    }

    @Override
    public View onGetViewBehind(View view) {
        // Ignores the given view and asks the window manager for whatever sits below the current
        // window.
        return ((WindowEnvironment) getEnv()).getWindowManager().getWindowBehind(((WindowEnvironment) getEnv()).getWindowManager().getCurrentWindow());
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        // Back is consumed on both press and release, but the exit runs only on release, so one
        // press pops the window once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                onWindowExitEvent(false);
            }
            return true;
        }
        return false;
    }

    @Override
    public void popBackgroundWindow(AbsWindow window) {

    }

    @Override
    public PickToolBar getWindowToolBar() {
        return null;
    }

    @Override
    public void onMessage(int what, Message msg) {
        if (what == MessageIds.MSG_SHOW_PHOTO_PRE_WINDOW) {
            Object[] input = (Object[]) msg.obj;
            // The payload must be exactly {callback, view model}; any other length is ignored and
            // the previous fields stay as they were.
            if (input.length == 2) {
                mJSCallback = (ResultCallback) input[0];
                mPhotoPreViewModel = (PhotoPreViewModel) input[1];
                AbsWindow preWindow;
                // Only the aigc style gets the dedicated window; default, ai_pic and any other
                // value fall back to PhotoPreWindow.
                if (StringUtils2.equals(mPhotoPreViewModel.getUiStyle(), PhotoPreViewModel.UI_STYLE.STYLE_AIGC)) {
                    preWindow = new AigcPhotoPreWindow(getContext(), this, mPhotoPreViewModel);
                } else {
                    preWindow = new PhotoPreWindow(getContext(), this, mPhotoPreViewModel);
                }
                preWindow.setWindowCallBacks(this);
                getWindowManager().pushWindow(preWindow, true);
            }
        }
    }

    @Override
    public void onNotification(int what, Message msg) {

    }

    @Override
    public void onPreClick(int selectIndex, boolean isSelectMode) {

    }

    @Override
    public void onSelectAllClick(boolean isSelectAll) {

    }

    @Override
    public void onNextStepClick() {
        String resultData = buildImportData();
        if (mJSCallback != null && !TextUtils.isEmpty(resultData)) {
            // Each check reads the top window again: the preview is popped first, and if the
            // picker grid is then on top, it is popped too.
            if (getWindowManager().getCurrentWindow() instanceof PhotoPreWindow) {
                getWindowManager().popWindow(false);
            }
            if (getWindowManager().getCurrentWindow() instanceof SectionGridFilePickerWindow) {
                getWindowManager().popWindow(false);
            }
            if (mPhotoPreViewModel != null) {
                if (mPhotoPreViewModel.getResultCallback() != null) {
                    mPhotoPreViewModel.getResultCallback().onReceiveValue(true);
                }
            }
            // The JS caller is answered last, after the windows are gone and the model's callback
            // has been told true.
            mJSCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, resultData));
        }
    }

    /**
     * Returns {"status":1,"data":[...],"max_count":n} when the model holds a non-empty list,
     * otherwise "{}". A JSONException stops the filling, and whatever was already put is still
     * returned.
     */
    private String buildImportData() {
        JSONObject result = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            if (mPhotoPreViewModel != null && !mPhotoPreViewModel.getDataList().isEmpty()) {
                result.put("status", 1);
                // Iterates a copy, so changes to the model's list during the loop do not affect
                // it.
                List<FileData> fileDataList = new ArrayList<>(mPhotoPreViewModel.getDataList());
                for (FileData data : fileDataList) {
                    if (data != null && data.isSelected()) {
                        JSONObject file = new JSONObject();
                        file.put("file_path", data.getFullPath());
                        file.put("file_thumbnail", data.getThumbnail());
                        file.put("select_idx", data.getSelectIdx());
                        file.put("file_type", data.getType());
                        file.put("file_name", data.getDisplayName());
                        file.put("modify_time", data.getModifyTime());
                        file.put("data_source", data.getDataSource());
                        file.put("duration", data.getDuration());
                        file.put("install_state", data.getInstallState());
                        file.put("size", data.getSize());
                        jsonArray.put(file);
                    }
                }
                result.put("data", jsonArraySort(jsonArray));
                // Counts only the selected items: a list of five with two selected gives max_count
                // 2.
                result.put("max_count", jsonArray.length());
            }
        } catch (JSONException e) {
            // ignore
        }
        return result.toString();
    }

    /**
     * Orders entries by select_idx ascending, with an absent index read as 0. For indexes 3, 1, 2
     * the output is 1, 2, 3, and the stable sort keeps ties in input order.
     */
    public JSONArray jsonArraySort(JSONArray jsonArray) {
        ArrayList<JSONObject> jsonObjects = new ArrayList<>();

        JSONArray sortedArray = new JSONArray();
        for (int i = 0; i < jsonArray.length(); i++) {
            jsonObjects.add(jsonArray.optJSONObject(i));
        }
        Collections.sort(jsonObjects, (lhs, rhs) -> {
            int idx1 = lhs.optInt("select_idx");
            int idx2 = rhs.optInt("select_idx");
            return idx1 - idx2;
        });
        for (int j = 0; j < jsonArray.length(); j++) {
            sortedArray.put(jsonObjects.get(j));
        }
        return sortedArray;
    }


    @Override
    public void onContextMenuShow() {

    }

    @Override
    public void onContextMenuHide() {

    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem itemView, Object tag) {

    }

    @Override
    public void onCancelClick() {

    }

    @Override
    public void onSelectPathClick() {

    }

    @Override
    public void onFileFilterClick(String filterId) {

    }

    @Override
    public void onImageImportClick() {

    }

    @Override
    public void onWxImportClick() {

    }

    @Override
    public void onSafFileImport(List list) {

    }
}
