/*
 * Hosts the picture editor page full screen in the app's window stack and maps window lifecycle
 * and back-key events onto it. The constructor sets a black background, hides the status bar,
 * forces portrait when needed and adds the page as a layer. The context must be an
 * AppCompatActivity, since the constructor casts it to one. The window registers itself as its own
 * callbacks, so state changes arrive in onWindowStateChange.
 */
package com.alrivik.feature.pictureeditor;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.veltatix.editor.PictureEditorPage;
import com.veltatix.editor.bean.EditParams;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.main.ActivityStateHelper;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.SystemUtil;

import java.util.HashMap;

public class PictureEditorWindow extends AbsWindow implements WindowCallbacks {

    private final WindowManager2 windowManager;

    private PictureEditorPage editorPage;

    public PictureEditorWindow(Context context, WindowManager2 windowManager, EditParams params) {
        super(context);
        this.windowManager = windowManager;
        setBackgroundColor(0xFF000000);
        setWindowCallBacks(this);
        // 设置编辑器页面不支持手势滑动
        setEnableSwipeGesture(false);
        setStatusBarShow(false);
        if (!ScreenMetrics.INSTANCE.isScreenPortrait((Activity) getContext())){
            ActivityStateHelper.setOrientation((AppCompatActivity) getContext(), Configuration.ORIENTATION_PORTRAIT);
        }
        editorPage = new PictureEditorPage(context, params, ((AppCompatActivity) context).getSupportFragmentManager());
        addLayer(editorPage);
    }

    @Override
    public void popBackgroundWindow(AbsWindow absWindow) {

    }

    @Override
    public void onWindowStateChange(AbsWindow absWindow, byte b) {
        // State 17 reports the page start and resumes it, 16 stops and then pauses it, 13 destroys
        // it and 12 hides the soft keyboard; other states are ignored.
        if (b == 17) {
            editorPage.reportPageStart();
            editorPage.resume();
        } else if (b == 16) {
            editorPage.stop();
            editorPage.pause();
        } else if(b == 13) {
            editorPage.destroy();
        } else if(b == 12) {
            SystemUtil.hideKeyboard(getContext(), this);
        }
    }

    public void applyEditParams(HashMap<String, Object> params) {
        editorPage.applyPictureSelection(params);
    }

    @Override
    public int getLayerType() {
        return 0;
    }

    @Override
    public View onGetViewBehind(View view) {
        // Only AbsWindow views have a window behind them; any other view gives null.
        if (view instanceof AbsWindow) {
            return windowManager.getWindowBehind((AbsWindow) view);
        }
        return null;
    }

    @Override
    public void onWindowExitEvent(boolean b) {
        // The page is also destroyed here, so an exit event and a state 13 change can both reach
        // destroy.
        editorPage.destroy();
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow absWindow, int i, KeyEvent keyEvent) {
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the back key's ACTION_UP is consumed, to show the exit confirmation; its
        // ACTION_DOWN and all other keys go to normal dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                editorPage.showExitConfirm();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
