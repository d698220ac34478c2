/*
 * Drives an input-assist dialog (VelvaLioDialog): it shows or hides the dialog in response to
 * dispatched messages, and implements the TransformListener callbacks that insert text, move the
 * caret, grow or shrink a selection, or forward actions to a WebView hosting the focused view. The
 * dialog is created lazily, on MSG_INPUT_ENHANCE_INIT or on the first successful show, and most
 * callbacks dereference it directly, so it must exist before they run. Selection editing is a
 * small state machine over mStartIndex, mEndIndex and mActiveIndex:
 * callUpdateSelectedRange(ACTIVE_CURSOR_INIT) seeds it, later left/right moves mutate it, and
 * callEnterEditMode applies and resets it. A first-use slider guide is sequenced through two
 * preference flags and the shared mHideSliderNewGuideRunnable, and incoming messages can also
 * toggle traceless mode for the top window.
 */
package com.alrivik.feature.velvalio;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Layout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

import com.bririlin.browser.R;
import com.uc.nezha.plugin.velvalio.PluginMarker;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.UCExtension;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.Environment2;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.edittext.CustomEditText;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.ui.widget.EditText;
import com.ucweb.common.util.device.DeviceUtils;
import com.ucweb.common.util.thread.ThreadManager;
import com.ui.edittext.TextView;

import window.stack.WindowStackManager;
import incognito.IncognitoHelper;
import stats.IncognitoStatReporter;
import app.zalbetro.SecureModeChecker;
import settings.SettingsManager;
import viewport.ViewportHelper;
import app.keyboard.StatusBarHelper;
import app.prefs2.SharedPrefs;
import app.context2.Logger2;

import message.MessageIds;
import message.EventDispatcher;
import event.EventDispatcher2;
import event.NotificationIds;

/**
 * Controller of input enhance.
 */
public final class VelvaLioController extends BaseController implements
        TransformListener, SliderNewGuide.OnNewGuideClickListener {

    /**
     * Passed as the direction to callUpdateSelectedRange to record a fresh selection anchor; -1
     * keeps it apart from the move directions 0 and 1.
     */
    public static final int ACTIVE_CURSOR_INIT = -1;

    /**
     * Shares its value with MOVE_CURSOR_RIGHT, and ACTIVE_CURSOR_LEFT shares its value with
     * MOVE_CURSOR_LEFT, so callUpdateSelectedRange, which compares only against the MOVE_
     * constants, treats each pair the same.
     */
    public static final int ACTIVE_CURSOR_RIGHT = 0;

    public static final int ACTIVE_CURSOR_LEFT = 1;

    /**
     * Directions compared in callUpdateCursor and callUpdateSelectedRange; LEFT steps toward
     * offset 0 and RIGHT toward the end of the text.
     */
    public static final int MOVE_CURSOR_RIGHT = 0;

    public static final int MOVE_CURSOR_LEFT = 1;

    /**
     * Sentinel for both the recorded offsets and the active edge, meaning no selection session is
     * in progress.
     */
    private static final int NO_INDEX_ACTIVE = -1;

    /**
     * Marks the start edge as the one that moves; callUpdateSelectedRange also passes this value
     * to setSelection as an offset, which places the caret at 0.
     */
    private static final int START_INDEX_ACTIVE = 0;

    private static final int END_INDEX_ACTIVE = 1;

    /**
     * Preference key whose boolean stays true until the short guide has been shown; the isNeed
     * helpers read it with default true, so a missing entry counts as pending.
     */
    private static final String KEY_SHOW_SLIDER_NEW_GUIDE = "";

    /**
     * Preference key for the long guide, following the same pending-until-false rule as the short
     * guide's key.
     */
    private static final String KEY_SHOW_LONG_SLIDER_NEW_GUIDE = "";

    private static final boolean INPUT_ENHANCE_ENABLE = false;

    /**
     * Pause after the short guide hides and its slider is revealed, before the slider is hidden
     * again and the long guide is considered.
     */
    private static final long NEW_GUIDE_GAP_TIME = 1000;//ms
    
    private static final String TAG = "VelvaLioController";

    private static final boolean DEBUG = false;
    /**
     * Created lazily by onMessage(MSG_INPUT_ENHANCE_INIT) or showVelvaLio, and never cleared, so
     * one instance serves every later show.
     */
    private VelvaLioDialog mVelvaLioDialog;

    /**
     * Registered on the decor view's ViewTreeObserver in launch; it stays null when the activity
     * has no window.
     */
    private LayoutChangeObserver mLayoutChangeObserver;

    /**
     * Character offsets into the focused editor, seeded by
     * callUpdateSelectedRange(ACTIVE_CURSOR_INIT) and reset to NO_INDEX_ACTIVE by
     * callEnterEditMode.
     */
    private int mStartIndex = NO_INDEX_ACTIVE;//移动光标的起始位置

    private int mEndIndex = NO_INDEX_ACTIVE;//移动光标的结束位置

    /**
     * Picks which edge the next move shifts; the first left move picks the start edge, the first
     * right move picks the end edge, and the active edge flips when the two edges meet.
     */
    private int mActiveIndex = NO_INDEX_ACTIVE;//当前激活的cursor的位 #左or右（对应mStartIndex和mEndIndex）

    /**
     * Guard for handlerCursorChangeInWebView: once a move request is posted it stays true, so
     * further requests are dropped until MSG_INPUT_ENHANCE_INIT or a successful show clears it.
     */
    private boolean mIsCallingWebView;

    /**
     * Holds the clipboard text so that the AsyncTask's onPostExecute can insert it once the wait
     * for a focused view ends.
     */
    private String mClipboardText;

    /**
     * Created on the first call to showSliderNewGuideIfNeeded that finds a guide pending; later
     * calls reuse it.
     */
    private SliderNewGuide mSliderNewGuide;

    /**
     * Enabled purely by screen height as reported by ScreenMetrics: a height of 800 yields true
     * and 320 yields false, with 480 itself counting as enabled.
     */
    public static boolean isVelvaLioEnable() {
        return ScreenMetrics.INSTANCE.getScreenHeight() >= 480;
    }

    @Override
    protected void onCreate(Environment2 env) {
        super.onCreate(env);
        // Runs after the base controller is initialised, so getActivity() is available to launch.
        launch();
    }

    private void launch() {
        // Without a window there is nowhere to observe layout, so the method returns and leaves no
        // observer registered.
        Window window = getActivity().getWindow();
        if (window == null) {
            return;
        }
        mLayoutChangeObserver = new LayoutChangeObserver();
        window.getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(mLayoutChangeObserver);
    }

    @Override
    public final void onMessage(int msgId, Message message) {
        // callClipboard and callClipboardInUrl pass this id as arg1 of their MSG_SHOW_CLIPBOARD
        // request, and the text then arrives in message.obj.
        if (msgId == MessageIds.MSG_CLIPBOARD_TEXT) {
            if (null != message.obj) {
                mClipboardText = message.obj.toString();
                // Polls on a background thread for a focused view up to 10 times, 200 ms apart,
                // which is at most about 2 seconds, then inserts on the UI thread in
                // onPostExecute; insertion is attempted whether or not a focused view appeared.
                new AsyncTask() {

                    @Override
                    protected Object doInBackground(Object... params) {
                        for (int i = 0; i < 10; i++) {
                            View view = mVelvaLioDialog.getCurrentFocusView();
                            if (view == null) {
                                try {
                                    Thread.sleep(200);
                                } catch (Exception e) {
                                }
                            } else {
                                return null;
                            }
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object result) {
                        super.onPostExecute(result);
                        callTextInput(mClipboardText);
                    }
                }.execute();
            }
        } else if (msgId == MessageIds.MSG_SELECTION_STATE_CHANGED) {
            int status = message.arg1;
        } else if (msgId == MessageIds.MSG_SHOW_INPUT_ENHANCE) {
            // 兼容非输入框场景
            showVelvaLio(true, (int) (ScreenMetrics.INSTANCE.getScreenHeight() * 0.5f));
        } else if (msgId == MessageIds.MSG_CHANGE_TRACELESS_MODEL) {
            handleChangeTracelessModel();
        } else if (msgId == MessageIds.MSG_INPUT_ENHANCE_INIT) {
            // Same lazy creation as in showVelvaLio, so the dialog exists, with its dismiss
            // listener attached, before any callback needs it.
            if (mVelvaLioDialog == null) {
            	mVelvaLioDialog = new VelvaLioDialog(getContext(), this);
                setVelvaLioDialogListeners();
            }
            // Reopens the WebView move guard for the new input session.
            mIsCallingWebView = false;
            if (message.obj != null) {
                PluginMarker pluginMarker = (PluginMarker) message.obj;
            }
        } else if (msgId == MessageIds.MSG_HIDE_INPUT_ENHANCE) {
            // Hiding also goes through the async path; the measured height is still computed, but
            // with show false the dialog is simply made invisible.
            showVelvaLioAsync(false, null);
        }
    }

    private void setVelvaLioDialogListeners() {
        // Every creation site calls this, so each dialog hides any open slider guide (reason 2)
        // when it is dismissed.
        mVelvaLioDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                hideSliderNewGuideIfNeeded(2);
            }
        });
    }

    /**
     * Toggles traceless mode for the last window in the stack; SecureModeChecker.check is called
     * with false when leaving and true when entering, and a true result blocks the change.
     */
    private void handleChangeTracelessModel() {
        if (IncognitoHelper.getInstance().isIncognito()) {
            boolean check = SecureModeChecker.getInstance().check(false);
            if (!check) {
                IncognitoHelper.getInstance().disable();
                WindowStackManager windowManager = (WindowStackManager) getWindowStackManager();
                int windowStackLastIndex = windowManager.getLastStackIndex();
                windowManager.setWindowTraceless(windowStackLastIndex, false);
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.text_alread_close_traceless_model), 1);
                IncognitoStatReporter.report(false, "search");
            }
        } else {
            boolean check = SecureModeChecker.getInstance().check(true);
            if (!check) {
                IncognitoHelper.getInstance().enable();
                WindowStackManager windowManager = (WindowStackManager) getWindowStackManager();
                int windowStackLastIndex = windowManager.getLastStackIndex();
                windowManager.setWindowTraceless(windowStackLastIndex, true);
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.text_alread_open_traceless_model), 1);
                IncognitoStatReporter.report(true, "search");
            }
        }
        // Posted in every case, including when the secure-mode check blocked the change, so
        // listeners should re-read the current mode rather than assume it flipped.
        EventDispatcher2.getInstance().post(NotificationIds.NOTIFY_TRACELESS_MODEL_CHANGED);
    }

    @Override
    public void onNotification(int notificationId, Message message) {
        // Only theme changes are handled; every other notification is ignored.
        if (notificationId == NotificationIds.NOTIFY_THEME_CHANGED) {
            onThemeChanged();
        }
    }

    private void onThemeChanged() {
        if (mVelvaLioDialog != null) {
            mVelvaLioDialog.refreshTheme();
        }
    }

    /**
     * 控制显示FastInput视图
     *
     * @param y    y 坐标是从上往下递增的，数值越大，离顶部越远。
     */
    private void showVelvaLio(boolean show, int y) {
        // Portrait means strictly taller than wide, so a square screen counts as landscape and
        // hides the dialog.
        boolean portrait = ScreenMetrics.INSTANCE.getScreenWidth() < ScreenMetrics.INSTANCE.getScreenHeight();
        // 跟小键盘位置有关系，绑定状态是公用的
        boolean normalPos = y < ScreenMetrics.INSTANCE.getScreenHeight() * 0.85f;
        // When any of the three tests fails the else branch hides the dialog. For example, on a
        // 2000-pixel-tall screen the cut-off is 1700, so y = 1800 hides it even though show is
        // true.
        if (show && portrait && normalPos) {
            // Device info is refreshed before the setting is read and the dialog is shown.
            DeviceUtils.updateScreenInfo();
            // With the setting off, the method returns without touching visibility, so an
            // already-visible dialog stays as it is.
            if (!SettingsManager.getInstance().getBoolean("EnableVelvaLio", false)) {
                return;
            }
            // 标记为1001的窗口不显示
            AbsWindow fromView = getWindowManager().getCurrentWindow();
            // Like the disabled-setting case, this returns without hiding a dialog that is already
            // visible.
            if (fromView != null && (fromView.getTag() instanceof Integer) && ((Integer) fromView.getTag()) == 1001) {
                return;
            }

            if (mVelvaLioDialog == null) {
            	mVelvaLioDialog = new VelvaLioDialog(getContext(), this);
                setVelvaLioDialogListeners();
            }
            mVelvaLioDialog.setVisible(true);
            // A fresh show reopens the WebView move guard.
            mIsCallingWebView = false;
        } else {
            if (mVelvaLioDialog != null) {
                mVelvaLioDialog.setVisible(false);
            }
        }
    }

    /**
     * Measures the visible window height on a worker task and hands it to runnable through setArg;
     * runnable reads it with getArg and uses it as y, so the measuring task must finish first.
     * With 900 of 2000 pixels covered by the keyboard, y is 1100 and passes the 85% test.
     */
    private void showVelvaLioAsync(final boolean show, final ThreadManager.RunnableEx callback) {
        final ThreadManager.RunnableEx runnable = new ThreadManager.RunnableEx() {
            @Override
            public void run() {
                if (callback != null) {
                    // The optional callback sees the same measured height and runs before the
                    // dialog's visibility changes.
                    callback.setArg(getArg());
                    callback.run();
                }

                int y = (int) getArg();
                showVelvaLio(show, y);
            }
        };

        // 判断当前输入位置是否要显示，考虑输入法遮挡场景。
        ThreadManager.execute(3, new Runnable() {
            @Override
            public void run() {
                Rect rect = ViewportHelper.getVisibleRect(getContext());
                // Only the height of the visible rectangle is used; its top offset is ignored
                // here.
                Integer integer = rect.height();
                runnable.setArg(integer);
            }
        }, runnable);
    }


    @Override
    public void callMoveToNextTextInput() {
        // true requests the next input field; handlerCursorChangeInWebView encodes it as arg1 = 1.
        handlerCursorChangeInWebView(true);
    }

    @Override
    public void callMoveToPreviousTextInput() {
        // false requests the previous input field, sent as arg1 = 0.
        handlerCursorChangeInWebView(false);
    }

    /**
     * Applies the range recorded by callUpdateSelectedRange to the focused editor, scrolls the
     * active edge into view, and then ends the session by resetting all three index fields.
     */
    @Override
    public void callEnterEditMode() {
        View view = mVelvaLioDialog.getCurrentFocusView();
        if (view instanceof android.widget.EditText) {
            final android.widget.EditText editText = (android.widget.EditText) view;
            // Copied because the fields are reset at the end of this method, before the pre-draw
            // listener runs; reading mStartIndex there would give -1.
            final int startIndex = mStartIndex;
            editText.setSelection(mStartIndex, mEndIndex);
            if (mActiveIndex == START_INDEX_ACTIVE) {
                editText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        editText.getViewTreeObserver().removeOnPreDrawListener(this);
                        editText.bringPointIntoView(startIndex);
                        // Returning false cancels the current frame after scrolling, so the next
                        // frame draws with the start offset visible.
                        return false;
                    }
                });
            }

        } else if (view instanceof CustomEditText) {
            final CustomEditText customEditText = (CustomEditText) view;
            customEditText.setSelectionRange(mStartIndex, mEndIndex);
            Layout layout = customEditText.getLayout();
            // Without a layout the method returns before the reset below, so the recorded range
            // survives for a later call.
            if (layout == null) {
                return;
            }
            // Stays 0 when no edge is active, so the handle is placed at the first character.
            int index = 0;
            if (mActiveIndex == START_INDEX_ACTIVE) {//选择区域左侧激活，滚动光标到对应位置
                index = mStartIndex;
            } else if (mActiveIndex == END_INDEX_ACTIVE) {//选择区域右侧激活，滚动光标到对应位置
                index = mEndIndex;
            }
            float value = layout.getPrimaryHorizontal(index);
            int scrollX = customEditText.getScrollX();
            // Converts the layout x of the offset into the view's scrolled coordinates: an offset
            // at x 120 with scrollX 30 gives 150, and the handle's y is half the view height.
            value += scrollX;
            int scrollY = customEditText.getHeight() / 2;
            customEditText.showSelectionHandle((int) value, scrollY, TextView.CustomActionType.SELECTION_HANDLE_TAP);
            if (mActiveIndex == START_INDEX_ACTIVE) {
                // Copied for the same reason as in the android EditText branch: the fields are
                // reset before the listener fires.
                final int startIndex = index;
                customEditText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        customEditText.getViewTreeObserver().removeOnPreDrawListener(this);
                        customEditText.scrollToOffset(startIndex);
                        return false;
                    }
                });
            }
        }
        mStartIndex = NO_INDEX_ACTIVE;
        mEndIndex = NO_INDEX_ACTIVE;
        mActiveIndex = NO_INDEX_ACTIVE;

    }

    /**
     * Replaces the current selection (or inserts at the caret) in the focused view; each of the
     * three editor classes is handled the same way apart from its selection calls, and any other
     * view falls back to pasting through the WebView's text-selection extension.
     */
    @Override
    public void callTextInput(String text) {
        try {
            View view = mVelvaLioDialog.getCurrentFocusView();

            if (view instanceof EditText) {
                EditText editText = (EditText) view;
                String firstParams = editText.getText().toString();

                int start = editText.getSelectionStart();
                int end = editText.getSelectionEnd();

                // With a non-empty selection that does not start at 0, only the text before the
                // selection is checked for the trailing '.'; otherwise the whole text is.
                if (start > 0 && end > start) {
                    firstParams = firstParams.substring(0, start);
                }
                // Drops the leading '.' of the inserted text when the preceding text already ends
                // in '.' and the selection end equals that text's length. With "3." and the caret
                // at 2, inserting ".5" becomes "5" and gives "3.5"; with "3.xx" and 2..4 selected,
                // the end 4 differs from 2 and nothing is stripped.
                if (!TextUtils.isEmpty(firstParams) && firstParams.endsWith(".") && text != null && text.startsWith(".")) {//小数点问题
                    if (editText.getSelectionEnd() == firstParams.length()) {
                        text = text.substring(1);
                    }
                }
                Editable editable = editText.getEditableText();
                // Replaces the selected span, an empty span when the caret is collapsed; the
                // following call then collapses whatever selection remains to its end point.
                editable.replace(start, end, text);
                editText.setSelection(editText.getSelectionEnd(), editText.getSelectionEnd());
            } else if (view instanceof android.widget.EditText) {
                android.widget.EditText editText = (android.widget.EditText) view;
                String firstParams = editText.getText().toString();

                int start = editText.getSelectionStart();
                int end = editText.getSelectionEnd();

                if (start > 0 && end > start) {
                    firstParams = firstParams.substring(0, start);
                }
                if (!TextUtils.isEmpty(firstParams) && firstParams.endsWith(".") && text != null && text.startsWith(".")) {//小数点问题
                    if (editText.getSelectionEnd() == firstParams.length()) {
                        text = text.substring(1);
                    }
                }
                Editable editable = editText.getEditableText();
                editable.replace(start, end, text);
                editText.setSelection(editText.getSelectionEnd(), editText.getSelectionEnd());
            } else if (view instanceof CustomEditText) {
                CustomEditText editText = (CustomEditText) view;
                // Highlight is cleared before the selection is read, so the offsets below come
                // from the editor's plain state.
                editText.clearHighlight();
                String firstParams = editText.getText().toString();

                int start = editText.getSelectionStart();
                int end = editText.getSelectionEnd();

                if (start > 0 && end > start) {
                    firstParams = firstParams.substring(0, start);
                }
                if (!TextUtils.isEmpty(firstParams) && firstParams.endsWith(".") && text != null && text.startsWith(".")) {//	小数点问题
                    if (editText.getSelectionEnd() == firstParams.length()) {
                        text = text.substring(1);
                    }
                }
                Editable editable = editText.getEditableText();
                editable.replace(start, end, text);
                editText.setSelectionRange(editText.getSelectionEnd(), editText.getSelectionEnd());
            } else {
                // Only a focused view whose direct parent is a WebView can receive the paste; for
                // any other view, or when the extension is missing, the text is not inserted.
                Logger2.record(view);
                UCExtension ucExtension = null;
                if (view != null && view.getParent() != null && view.getParent() instanceof WebView) {
                    ucExtension = ((WebView) view.getParent()).getUCExtension();
                }

                if (ucExtension != null && ucExtension.getTextSelectionExtension() != null) {
                    ucExtension.getTextSelectionExtension().paste(text);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Forwards the dialog's target height to the WebView's extension when the focused view sits
     * directly inside a WebView; otherwise nothing happens and exceptions are ignored.
     */
    @Override
    public void callUpdateWebView(int targetHeight) {
        try {
            View view = mVelvaLioDialog.getCurrentFocusView();
            Logger2.record(view);
            UCExtension ucExtension = null;
            if (view != null && view.getParent() != null && view.getParent() instanceof WebView) {
                ucExtension = ((WebView) view.getParent()).getUCExtension();
            }

            if (ucExtension != null) {
                ucExtension.impl().setVelvaLioControllerHeight(targetHeight);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void callUpdateCursor(int direction) {
        // MOVE_CURSOR_LEFT maps to true, which steps the caret one character toward offset 0; any
        // other value steps it toward the end.
        handleCursorChangeInEditText(direction == MOVE_CURSOR_LEFT);
    }

    /**
     * Selection state machine. INIT records the current selection and clears the active edge; the
     * first move then picks the edge. With "hello world" and 6..11 selected, INIT records 6 and 11
     * and puts the caret at 0, and a following LEFT activates the start edge and selects 5..11.
     */
    @Override
    public void callUpdateSelectedRange(int direction) {
        View view = mVelvaLioDialog.getCurrentFocusView();
        if (view instanceof android.widget.EditText) {
            android.widget.EditText editText = (android.widget.EditText) view;
            if (direction == ACTIVE_CURSOR_INIT) {//激活新的选中区域（左侧）
                mStartIndex = editText.getSelectionStart();
                mEndIndex = editText.getSelectionEnd();
                mActiveIndex = NO_INDEX_ACTIVE;
                if (editText.getSelectionStart() != editText.getSelectionEnd()) {
                    // Only a non-empty selection is collapsed; the recorded offsets still hold the
                    // range, which the next move or callEnterEditMode restores.
                    editText.setSelection(START_INDEX_ACTIVE);
                }
            } else if (direction == MOVE_CURSOR_LEFT) {// 左移
                if (mActiveIndex == NO_INDEX_ACTIVE) {
                    mActiveIndex = START_INDEX_ACTIVE;
                }
                handleSelectedRangeChange(editText, MOVE_CURSOR_LEFT);
            } else if (direction == MOVE_CURSOR_RIGHT) {//右移
                if (mActiveIndex == NO_INDEX_ACTIVE) {
                    mActiveIndex = END_INDEX_ACTIVE;
                }
                handleSelectedRangeChange(editText, MOVE_CURSOR_RIGHT);
            }
        } else if (view instanceof CustomEditText) {
            CustomEditText editText = (CustomEditText) view;
            if (direction == ACTIVE_CURSOR_INIT) {//begin selection
                mStartIndex = editText.getSelectionStart();
                mEndIndex = editText.getSelectionEnd();
                mActiveIndex = NO_INDEX_ACTIVE;
                if (editText.getSelectionStart() != editText.getSelectionEnd()) {
                    editText.setSelection(START_INDEX_ACTIVE);
                }
            } else if (direction == MOVE_CURSOR_LEFT) {// left
                if (mActiveIndex == NO_INDEX_ACTIVE) {
                    mActiveIndex = START_INDEX_ACTIVE;
                }
                handleSelectedRangeChange(editText, MOVE_CURSOR_LEFT);
            } else if (direction == MOVE_CURSOR_RIGHT) {//right
                if (mActiveIndex == NO_INDEX_ACTIVE) {
                    mActiveIndex = END_INDEX_ACTIVE;
                }
                handleSelectedRangeChange(editText, MOVE_CURSOR_RIGHT);
            }
        }
    }

    /**
     * Moves one edge by one character. A start-active RIGHT move grows the start toward the end,
     * then flips to the end edge. For example, with 3..4 selected a RIGHT gives 4..4, and the next
     * RIGHT flips and gives 4..5, capped at the text length. End-active moves mirror this, with
     * the start floored at 0.
     */
    private void handleSelectedRangeChange(final android.widget.EditText editText, int direction) {
        if (mActiveIndex == START_INDEX_ACTIVE) {
            if (direction == MOVE_CURSOR_LEFT) {
                if (mStartIndex > 0) {
                    mStartIndex--;
                    // Keeps the end offset within the text length in case the text shrank since
                    // the range was recorded.
                    if (mEndIndex >= editText.getText().length()) {
                        mEndIndex = editText.getText().length();
                    }
                    editText.setSelection(mStartIndex, mEndIndex);
                    // The listener reads mStartIndex when the frame is drawn rather than now, so
                    // it scrolls to the latest start offset; it removes itself so it fires only
                    // once.
                    editText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            editText.getViewTreeObserver().removeOnPreDrawListener(this);
                            editText.bringPointIntoView(mStartIndex);
                            return false;
                        }
                    });
                }
            } else if (direction == MOVE_CURSOR_RIGHT) {
                if (mStartIndex < mEndIndex) {
                    mStartIndex++;
                    editText.setSelection(mStartIndex, mEndIndex);
                    editText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            editText.getViewTreeObserver().removeOnPreDrawListener(this);
                            editText.bringPointIntoView(mStartIndex);
                            return false;
                        }
                    });
                } else if (mStartIndex >= mEndIndex) {//变换激活侧
                    // Edges have met: control passes to the end edge, and this same RIGHT press
                    // extends the end instead of being lost.
                    mActiveIndex = END_INDEX_ACTIVE;
                    mEndIndex++;
                    if (mEndIndex >= editText.getText().length()) {
                        mEndIndex = editText.getText().length();
                    }
                    editText.setSelection(mStartIndex, mEndIndex);
                }
            }
        } else if (mActiveIndex == END_INDEX_ACTIVE) {
            if (direction == MOVE_CURSOR_LEFT) {
                if (mEndIndex > mStartIndex) {
                    mEndIndex--;
                    editText.setSelection(mStartIndex, mEndIndex);

                } else if (mStartIndex >= mEndIndex) {//变换激活侧
                    mActiveIndex = START_INDEX_ACTIVE;
                    // The mirror flip: the start edge takes over and moves left, but never below
                    // 0.
                    mStartIndex--;
                    if (mStartIndex <= 0) {
                        mStartIndex = 0;
                    }
                    editText.setSelection(mStartIndex, mEndIndex);

                }

            } else if (direction == MOVE_CURSOR_RIGHT) {
                // Growth of the end edge stops at the text length; end-edge moves add no scroll
                // listener, unlike start-edge moves.
                if (mEndIndex < editText.getText().toString().length()) {
                    mEndIndex++;
                    editText.setSelection(mStartIndex, mEndIndex);

                }
            }
        }
    }

    /**
     * Same state machine for the custom editor class, using setSelectionRange and scrollToOffset;
     * unlike the android version, it does not clamp the end on a start-active LEFT move, and it
     * floors the start at 0 on an end-active RIGHT move.
     */
    private void handleSelectedRangeChange(final com.ui.edittext.EditText editText, int direction) {
        if (mActiveIndex == START_INDEX_ACTIVE) {
            if (direction == MOVE_CURSOR_LEFT) {
                if (mStartIndex > 0) {
                    mStartIndex--;

                    editText.setSelectionRange(mStartIndex, mEndIndex);
                    editText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            editText.getViewTreeObserver().removeOnPreDrawListener(this);
                            editText.scrollToOffset(mStartIndex);
                            return false;
                        }
                    });
                }
            } else if (direction == MOVE_CURSOR_RIGHT) {
                if (mStartIndex < mEndIndex) {
                    mStartIndex++;
                    editText.setSelectionRange(mStartIndex, mEndIndex);
                    editText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            editText.getViewTreeObserver().removeOnPreDrawListener(this);
                            editText.scrollToOffset(mStartIndex);
                            return false;
                        }
                    });
                } else if (mStartIndex >= mEndIndex) {//变换激活侧
                    mActiveIndex = END_INDEX_ACTIVE;
                    mEndIndex++;
                    if (mEndIndex >= editText.getText().length()) {
                        mEndIndex = editText.getText().length();
                    }
                    editText.setSelectionRange(mStartIndex, mEndIndex);
                }
            }
        } else if (mActiveIndex == END_INDEX_ACTIVE) {
            if (direction == MOVE_CURSOR_LEFT) {
                if (mEndIndex > mStartIndex) {
                    mEndIndex--;
                    editText.setSelectionRange(mStartIndex, mEndIndex);

                } else if (mStartIndex >= mEndIndex) {//变换激活侧
                    mActiveIndex = START_INDEX_ACTIVE;
                    mStartIndex--;
                    if (mStartIndex <= 0) {
                        mStartIndex = 0;
                    }
                    editText.setSelectionRange(mStartIndex, mEndIndex);

                }

            } else if (direction == MOVE_CURSOR_RIGHT) {
                CharSequence text = editText.getText();
                if (mEndIndex < text.toString().length()) {
                    mEndIndex++;
                    if (mStartIndex <= 0) {
                        mStartIndex = 0;
                    }
                    editText.setSelectionRange(mStartIndex, mEndIndex);

                }
            }
        }
    }

    /**
     * @param direction true 向前移动光标，false 向后移动光标
     */
    private void handleCursorChangeInEditText(boolean direction) {
        // Reads focus from the activity rather than from the dialog, so it acts on whichever view
        // owns window focus.
        View view = getActivity().getCurrentFocus();
        if (view instanceof EditText) {
            EditText editText = (EditText) view;
            Editable editable = editText.getText();
            if (editable == null) {
                return;
            }
            final int totalLength = editable.length();
            final int start = editText.getSelectionStart();
            final int end = editText.getSelectionEnd();
            // A non-empty selection is deleted and the caret is left in place; no move happens on
            // that call.
            if (start >= 0 && end > start) {//清除选中部分
                Editable text = editText.getEditableText();
                text.replace(start, end, "");
                return;
            }
            if (direction) {//向前移动光标
                // At offset 0 the caret stays put: in "abc", moving back from 0 sets 0 again.
                if (start > 0) {
                    editText.setSelection(start - 1);
                } else {
                    editText.setSelection(start);
                }
            } else {//向后移动光标
                // At the end the caret stays put: in "abc", moving forward from 3 keeps 3.
                if (end < totalLength) {
                    editText.setSelection(end + 1);
                } else if (end == totalLength) {
                    editText.setSelection(end);
                }
            }
        } else if (view instanceof CustomEditText) {//处理自定义的editText
            CustomEditText editText = (CustomEditText) view;
            CharSequence editable = editText.getText();
            if (editable == null) {
                return;
            }
            final int totalLength = editable.length();
            final int start = editText.getSelectionStart();
            final int end = editText.getSelectionEnd();
            if (start >= 0 && end > start) {//清除选中部分
                Editable text = editText.getEditableText();
                text.replace(start, end, "");
                return;
            }
            if (direction) {//向前移动光标
                if (start > 0) {
                    editText.setSelection(start - 1);
                } else {
                    editText.setSelection(start);
                }
            } else {//向后移动光标
                if (end < totalLength) {
                    editText.setSelection(end + 1);
                } else if (end == totalLength) {
                    editText.setSelection(end);
                }
            }
        }
    }

    /**
     * Posts at most one MSG_MOVE_TEXT_INPUT per session; the pooled Message carries the direction
     * in arg1 and is also passed as the payload.
     */
    private void handlerCursorChangeInWebView(boolean direction) {
        if (!mIsCallingWebView) {
            Message message = Message.obtain();
            message.what = MessageIds.MSG_MOVE_TEXT_INPUT;
            message.arg1 = direction ? 1 : 0;
            mIsCallingWebView = true;
            EventDispatcher.getInstance().post(message.what, 0, 0, message);
        }
    }

    @Override
    public void callClipboard() {
        int[] location = new int[2];
        mVelvaLioDialog.getLocationOnScreen(location);
        Message msg = new Message();
        msg.what = MessageIds.MSG_SHOW_CLIPBOARD;
        msg.arg1 = MessageIds.MSG_CLIPBOARD_TEXT;
        // Sends the distance from the dialog's top to the screen bottom: a 2000-pixel screen with
        // the dialog's top at 1400 gives 600.
        msg.arg2 = ScreenMetrics.INSTANCE.getScreenHeight() - location[1];
        EventDispatcher.getInstance().send(msg.what, 0, 0, msg);
    }

    @Override
    public void callClipboardInUrl() {
        View view = mVelvaLioDialog.getCurrentFocusView();
        // Highlight is cleared only when the focused view is the custom editor; the request sent
        // afterwards is identical to callClipboard's.
        if (view != null && view instanceof CustomEditText) {
            CustomEditText customEditText = (CustomEditText) view;
            customEditText.clearHighlight();
        }
        int[] location = new int[2];
        mVelvaLioDialog.getLocationOnScreen(location);
        Message msg = new Message();
        msg.what = MessageIds.MSG_SHOW_CLIPBOARD;
        msg.arg1 = MessageIds.MSG_CLIPBOARD_TEXT;
        msg.arg2 = ScreenMetrics.INSTANCE.getScreenHeight() - location[1];
        EventDispatcher.getInstance().send(msg.what, 0, 0, msg);
    }

    @Override
    public void callLongText(View currentView) {
        try {
            WebView webView = null;
            UCExtension ucExtension = null;
            // Only a view that sits directly inside a WebView reaches the window notification;
            // getParent() is read without a null check on currentView, so a null argument ends in
            // the catch block.
            if (currentView.getParent() != null && currentView.getParent() instanceof WebView) {
                webView = (WebView) currentView.getParent();
                ucExtension = webView.getUCExtension();
            }
            if (ucExtension != null) {
                AbsWindow childWindow = getWindowManager().getCurrentWindow();
                // instanceof is also false for null, so the later null test never changes the
                // outcome.
                if (childWindow instanceof AbsWindow) {
                    AbsWindow mDisplayMediator = childWindow;
                    Logger2.record(mDisplayMediator);
                    if (mDisplayMediator != null) {
                        mDisplayMediator.notifyGetEditorContent();
                    }
                }
            } else {
                if (currentView instanceof EditText) {
                    EditText editText = (EditText) currentView;
                    String currentTextStr = editText.getText().toString();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Places the dialog so its bottom meets the bottom of the visible area. With a visible rect at
     * top 0 and height 1100, a 150-pixel dialog and a 60-pixel status bar, the result is 1100 -
     * 150 - 60 = 890.
     */
    @Override
    public int onGetVelvaLioDialogYLocation() {
        Rect rect = ViewportHelper.getVisibleRect(getContext());
        int top = rect.top;
        int height = rect.height();
        int dialogHeight = mVelvaLioDialog.getDialogHeight();

        int targetY = height - dialogHeight;
        // 可见区域顶部不大于0时扣除状态栏高度
        if (top <= 0) {
            targetY -= StatusBarHelper.getHeight();
        }
        return targetY;
    }

    class LayoutChangeObserver implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
        }
    }

    /**
     * 显示新手引导
     */
    @Override
    public void showSliderNewGuideIfNeeded() {
        // Both flags are read before the orientation test, and nothing happens in landscape. When
        // both guides are pending the short guide wins. Only the first creation schedules the
        // 5-second auto-hide (arg 0 for short, 1 for long); later calls re-show without scheduling
        // one. Each shown guide clears its flag, and the dialog's slider is hidden while a guide
        // is up.
        boolean isShowNewGuide = isNeedShowSliderNewGuide();
        boolean isShowLongSliderNewGuide = isNeedShowLongSliderNewGuide();
        boolean portrait = ScreenMetrics.INSTANCE.getScreenWidth() < ScreenMetrics.INSTANCE.getScreenHeight();//竖屏判断
        if (!portrait) {
            return;
        }
        if (isShowNewGuide || isShowLongSliderNewGuide) {
            if (mSliderNewGuide == null) {
                mSliderNewGuide = new SliderNewGuide(getContext(), isShowNewGuide, isShowLongSliderNewGuide, this);
                mSliderNewGuide.show();
                if (isShowNewGuide) {
                    mHideSliderNewGuideRunnable.setArg(0);
                    ThreadManager.postDelayed(2, mHideSliderNewGuideRunnable, 5 * 1000);
                    SharedPrefs.putBoolean(KEY_SHOW_SLIDER_NEW_GUIDE, false);
                } else if (isShowLongSliderNewGuide) {
                    mHideSliderNewGuideRunnable.setArg(1);
                    ThreadManager.postDelayed(2, mHideSliderNewGuideRunnable, 5 * 1000);

                    SharedPrefs.putBoolean(KEY_SHOW_LONG_SLIDER_NEW_GUIDE, false);
                }
            } else {
                if (isShowNewGuide) {
                    mSliderNewGuide.show();
                    SharedPrefs.putBoolean(KEY_SHOW_SLIDER_NEW_GUIDE, false);
                } else if (isShowLongSliderNewGuide) {
                    mSliderNewGuide.showLong();

                    SharedPrefs.putBoolean(KEY_SHOW_LONG_SLIDER_NEW_GUIDE, false);
                }
            }
            mVelvaLioDialog.setSliderVisible(false);
        }
    }

    private boolean isNeedShowSliderNewGuide() {
        // Defaults to true, so the guide counts as pending until the flag is written false.
        boolean result = SharedPrefs.getBoolean(KEY_SHOW_SLIDER_NEW_GUIDE, true);

        return result;
    }

    private boolean isNeedShowLongSliderNewGuide() {
        // Same default-true rule as the short-guide flag.
        boolean result = SharedPrefs.getBoolean(KEY_SHOW_LONG_SLIDER_NEW_GUIDE, true);
        return result;
    }

    /**
     * 隐藏新手引导
     */
    @Override
    public void hideSliderNewGuideIfNeeded(final int reason) {
        // Safe to call before any guide has been created; the reason is passed through to the
        // guide unchanged.
        if (mSliderNewGuide == null) {
            return;
        }
        mSliderNewGuide.hide(reason);
    }

    /**
     * A single shared instance: setArg overwrites the hide reason, and
     * ThreadManager.removeRunnable in onNewGuideClick can cancel a pending run. It hides the
     * guide, reveals the slider, and NEW_GUIDE_GAP_TIME later hides the slider again and shows the
     * long guide only when the dialog is showing with a visible cursor, an active selection and
     * the long flag still pending.
     */
    private ThreadManager.RunnableEx mHideSliderNewGuideRunnable = new ThreadManager.RunnableEx() {
        @Override
        public void run() {
            if (mSliderNewGuide == null) {
                return;
            }
            int reason = (int) getArg();
            mSliderNewGuide.hide(reason);
            mVelvaLioDialog.setSliderVisible(true);

            ThreadManager.postDelayed(2, new ThreadManager.RunnableEx() {
                @Override
                public void run() {
                    mVelvaLioDialog.setSliderVisible(false);
                    // 如果短新手引导弹完后是显示，进入长的新手引导
                    if (mVelvaLioDialog.isShowing() && mVelvaLioDialog.isCursorVisible() && mVelvaLioDialog.isSelectionActive()
                            && isNeedShowLongSliderNewGuide()) {
                        mSliderNewGuide.showLong();
                        SharedPrefs.putBoolean(KEY_SHOW_LONG_SLIDER_NEW_GUIDE, false);
                    }
                }
            }, NEW_GUIDE_GAP_TIME);
        }
    };

    /**
     * 响应新手引导点击事件
     */
    @Override
    public void onNewGuideClick() {
        // Cancels the pending 5-second hide. If the long guide is still pending, the guide hides
        // after 1 second with reason 2, which goes on to the long-guide check; otherwise the guide
        // stays until another hide.
        ThreadManager.removeRunnable(mHideSliderNewGuideRunnable);
        if (isNeedShowLongSliderNewGuide()) {
            mHideSliderNewGuideRunnable.setArg(2);
            ThreadManager.postDelayed(2, mHideSliderNewGuideRunnable, 1000);
        }
    }
    
    /**
     * Drops any selection while keeping the caret at the old selection start. For the android
     * editor it hides the cursor and sends a synthetic tap (down then up) at x 0 and half the view
     * height, then restores the cursor and the caret offset.
     */
    @Override
    public void callClearFocus() {
        View view = mVelvaLioDialog.getCurrentFocusView();
        if (view instanceof android.widget.EditText) {
            android.widget.EditText editText = (android.widget.EditText) view;
            int start = editText.getSelectionStart();

            editText.setCursorVisible(false);
            editText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_DOWN, 0,  editText.getHeight()/2, 0));
            editText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_UP, 0,  editText.getHeight()/2, 0));
            editText.setCursorVisible(true);
            editText.setSelection(start);
        } else if (view instanceof CustomEditText) {
            CustomEditText editText = (CustomEditText) view;
            int start = editText.getSelectionStart();
            // The custom editor exposes direct calls, so no synthetic touch is needed before
            // restoring the caret.
            editText.resetSelection();
            editText.clearHighlight();
            editText.setSelection(start);
        }
    }
}
