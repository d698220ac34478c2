/*
 * Shows a one-time tip bubble over the read-mode settings panel, and passes setting actions on to
 * the current window or the message dispatcher: background, text zoom, save as picture and save as
 * PDF. onShowAnimationEnd shows the bubble only if a stored preference flag is not yet true. It
 * then stores the flag and schedules a PanelResetTask five seconds later. Both hideSettingPanel
 * forms slide a shown bubble away and run their end action after that animation, or finish at once
 * when no bubble is flagged as shown, and both remove the pending delayed task. The two static
 * flags are shared by every instance, so one presenter's state affects the others.
 */
package com.alrivik.feature.webwindow.readmodel.dialog;

import reader.display.ReaderWebViewHelper;

import android.webkit.ValueCallback;

import app.context2.AppContextHolder;
import message.EventDispatcher;
import message.MessageIds;
import app.prefs2.PrefsUtil;
import app.readmodel.dialog.PanelResetTask;
import app.readmodel.dialog.PanelShowTask;
import app.readmodel.dialog.ReadModelPanelRef;
import app.webview.extract.StatReporter;

import com.alrivik.feature.webwindow.readmodel.ReadModelController;
import com.alrivik.feature.webwindow.readmodel.bubble.ReadModelBubble;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.thread.ThreadManager;

public class ReadModelBubblePresenter implements ReadModelDialogPresenter, ReadModelSettingPresenter {
    /**
     * Shared across all presenter instances; set when the bubble is shown and cleared by either
     * hideSettingPanel form.
     */
    private static boolean bubbleShown = false;
    /**
     * Private and never reset anywhere in this class, so once the delayed task is scheduled, every
     * later onShowAnimationEnd does nothing.
     */
    private static boolean timerScheduled = false;

    private final WindowManager2 host;
    private final String source;
    private ReadModelBubble bubble;
    /**
     * Delayed task from onShowAnimationEnd, kept so that a hide can remove it before it runs.
     */
    private Runnable pendingTask;

    public ReadModelBubblePresenter(String source, WindowManager2 host) {
        this.source = source;
        this.host = host;
    }

    public interface ReadModelDialogListener {

    }

    @Override
    public void applyBackground(int bgColor, boolean updateTitle) {
        ReaderWebViewHelper.applyTheme(bgColor, updateTitle, null, host.getCurrentWindow());
    }

    @Override
    public void saveAsPic() {
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_SAVE_AS_PIC, 3);
    }

    @Override
    public void hideSettingPanel(final ReadModelDialogListener listener) {
        // The flag is cleared before posting, so a second hide call takes the else branch instead
        // of animating the bubble again.
        if (bubbleShown) {
            bubbleShown = false;
            if (bubble != null) {
                // PanelShowTask, built from the listener, is passed as the animation's end action,
                // so it runs only after the bubble animation finishes.
                final Runnable afterAnimationEnd = new PanelShowTask(listener);
                Runnable slideUp = new Runnable() {
                    @Override
                    public void run() {
                        ReadModelBubble.startEnterAnimation(bubble, afterAnimationEnd);
                    }
                };
                ThreadManager.post(2, slideUp);
            }
        } else if (listener != null) {
            // No bubble is flagged, so the listener's panel is dismissed directly; the listener
            // must be a ReadModelPanelRef or this cast throws.
            ReadModelSettingPanel.runDismiss(((ReadModelPanelRef) listener).panel);
        }
        // Removes the task scheduled by onShowAnimationEnd so it does not run after this hide.
        if (pendingTask != null) {
            ThreadManager.removeRunnable(pendingTask);
            pendingTask = null;
        }
    }

    /**
     * The settings panel's form (ReadModelSettingPanel.dismiss): like the listener form, a shown
     * bubble slides away first and the panel hides after that animation; without a bubble the
     * panel hides at once.
     */
    @Override
    public void hideSettingPanel(final SettingPanelHost.HideCallback callback) {
        if (bubbleShown) {
            bubbleShown = false;
            if (bubble != null) {
                // A null callback still animates the bubble away, just with no end action.
                final Runnable afterAnimationEnd = callback != null ? callback::onHide : null;
                ThreadManager.post(2, () -> ReadModelBubble.startEnterAnimation(bubble, afterAnimationEnd));
            }
        } else if (callback != null) {
            callback.onHide();
        }
        if (pendingTask != null) {
            ThreadManager.removeRunnable(pendingTask);
            pendingTask = null;
        }
    }

    @Override
    public void onShowAnimationEnd() {
        // bubbleShown blocks this while the bubble is up, and timerScheduled blocks it for good
        // after the first pass.
        if (!bubbleShown && !timerScheduled) {
            // 是否展示过该提示气泡，如果展示过就不再展示了，否则展示气泡
            boolean hasShownBubble = PrefsUtil.getBoolean("E5AFF0CD0B3E4A06", false);
            // Once the flag is stored as true, later passes skip the bubble but still schedule the
            // delayed task below.
            if (!hasShownBubble) {
                if (bubble == null) {
                    // 创建气泡对象
                    bubble = new ReadModelBubble(AppContextHolder.getContext(), "网页另存新体验：此模式下，将按当前内容排版导出");
                }
                // Synchronous dispatch asks for the current window, and the callback shows the
                // bubble in it.
                EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_GET_CURRENT_WINDOW, 0, 0, new ValueCallback<AbsWindow>() {
                    public void onReceiveValue(AbsWindow value) {
                        ReadModelBubble.showInWindow(bubble, null, value);
                    }
                });
                bubbleShown = true;
                // 防止多次展示
                PrefsUtil.putBoolean("E5AFF0CD0B3E4A06", true);
                // 展示气泡时上报一次数据
                StatReporter.statExtractContentFirstNotice(ReaderWebViewHelper.getLastUrl(), source, ReadModelController.mEnter);
            }
            // Reached whether or not the bubble was shown on this pass.
            timerScheduled = true;
            // 延迟5秒执行
            pendingTask = new PanelResetTask(this);
            ThreadManager.postDelayed(2, pendingTask, 5000L);
        }
    }

    @Override
    public void onFontSizeChanged(int size) {
        // size goes straight to the current window's text zoom.
        ReaderWebViewHelper.applyTextZoom(size, host.getCurrentWindow());
    }

    @Override
    public void saveAsPdf() {
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_SAVE_AS_PDF, 3);
    }
}
