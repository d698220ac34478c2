/*
 * Detects the soft keyboard opening and closing on each global layout pass by comparing the
 * window's visible height with the screen height, and notifies registered listeners. Subclasses
 * decide when a pass does any work (isActive) and which field is focused. The visible height is
 * kept between passes, so shown and hidden events fire on transitions. A changed keyboard height
 * is also stored and broadcast as an event.
 */
package app.keyboard3;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.EditText;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import analytics.EventRegistry;
import app.cms.PelreTo;
import app.context2.AppContextHolder;
import app.keyboard.StatusBarHelper;
import app.sysinfo.ScreenUtil;

import com.talvovex.input.InputUtils;
import com.alrivik.model.SettingFlags;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public abstract class KeyboardHeightObserver implements ViewTreeObserver.OnGlobalLayoutListener {
    private int lastVisibleHeight;
    /**
     * Keyboard heights of 100 or less are ignored, both for the early skip and for storing the
     * height.
     */
    private final int minKeyboardHeight = 100;
    /**
     * Because this is a HashSet, the same listener added twice is registered once, and the
     * notification order is unspecified.
     */
    private final Set<KeyboardListener> listeners = new HashSet<>();
    private boolean keyboardVisible = false;

    public interface KeyboardListener {
        void onKeyboardHidden();

        void onKeyboardShown(int i);
    }

    protected abstract EditText getFocusedEditText();

    protected abstract boolean isActive();

    public void addListener(KeyboardListener keyboardListener) {
        this.listeners.add(keyboardListener);
    }

    @Override
    public void onGlobalLayout() {
        if (!isActive()) {
            return;
        }
        EditText focusedEditText = getFocusedEditText();
        // Falls back to the device height while the cached screen height is not yet set.
        int screenHeight = ScreenUtil.screenHeight;
        if (screenHeight <= 0) {
            screenHeight = ScreenUtil.deviceHeight;
        }
        Rect rect = new Rect();
        // The holder's Context is cast to Activity, so it must hold an Activity when this runs.
        Window window = ((Activity) AppContextHolder.getContext()).getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            if (decorView != null) {
                decorView.getWindowVisibleDisplayFrame(rect);
            }
        }
        // When the frame starts at top 0, the status bar lies inside it and its height is
        // subtracted; for example, a 2000-high frame at top 0 with an 80 status bar gives 1920.
        int visibleHeight = rect.top > 0 ? rect.height() : rect.height() - StatusBarHelper.getStatusBarHeight();
        // A visible height above the screen height means the measurements disagree, so the pass is
        // dropped without recording the height.
        if (visibleHeight > screenHeight) {
            return;
        }
        boolean isVisible;
        if (Build.VERSION.SDK_INT >= 30 && focusedEditText != null) {
            // from API 30 the IME visibility is reported through the window insets
            WindowInsetsCompat rootWindowInsets = ViewCompat.getRootWindowInsets(focusedEditText);
            isVisible = rootWindowInsets != null && rootWindowInsets.isVisible(WindowInsetsCompat.Type.ime());
        } else {
            // Below API 30, or with no focused field, the keyboard counts as shown when less than
            // 90% of the screen is visible; on a 2000 screen, 1700 visible counts as shown and
            // 1850 does not.
            isVisible = ((double) visibleHeight) < ((double) screenHeight) * 0.9d;
        }
        int keyboardHeight = InputUtils.getKeyboardHeight();
        // Returns early when the keyboard is visible, its height is over 100, and the visible
        // height moved by less than 10% of the screen since the last recorded pass (under 200 on a
        // 2000 screen). In that case lastVisibleHeight stays unchanged.
        if (isVisible && keyboardHeight > this.minKeyboardHeight && Math.abs(visibleHeight - this.lastVisibleHeight) < screenHeight * 0.1d) {
            return;
        }
        // With the remote setting equal to 1, listeners are notified again whenever the visible
        // height changes while the keyboard stays shown; otherwise they hear only on the
        // hidden-to-shown transition.
        boolean notifyAlways = PelreTo.getInt("cms_as_soft_height_notify_always", 0) == 1;
        if (isVisible && (!this.keyboardVisible || (notifyAlways && visibleHeight != this.lastVisibleHeight))) {
            this.keyboardVisible = true;
            Iterator<KeyboardListener> it = this.listeners.iterator();
            while (it.hasNext()) {
                KeyboardListener next = it.next();
                if (next != null) {
                    next.onKeyboardShown(keyboardHeight);
                }
            }
            // Saves the height and dispatches the update event only when it exceeds 100 and
            // differs from the stored value.
            if (keyboardHeight > this.minKeyboardHeight && keyboardHeight != SettingFlags.getInt("6C7D6502CF9D6CB628C3135D0373CF69", 0)) {
                SettingFlags.setInt("6C7D6502CF9D6CB628C3135D0373CF69", keyboardHeight);
                EventRegistry.INSTANCE.dispatch("as_updateSoftInputHeight", keyboardHeight);
            }
        } else if (!isVisible && this.keyboardVisible && this.lastVisibleHeight > 0) {
            this.keyboardVisible = false;
            Iterator<KeyboardListener> it2 = this.listeners.iterator();
            while (it2.hasNext()) {
                KeyboardListener next2 = it2.next();
                if (next2 != null) {
                    next2.onKeyboardHidden();
                }
            }
        }
        this.lastVisibleHeight = visibleHeight;
    }
}
