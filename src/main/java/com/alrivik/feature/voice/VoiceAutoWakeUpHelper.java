/*
 * Holds the app-wide wake-word state for voice search. It follows the setting_auto_wake setting:
 * keyword spotting starts through VoiceEngine only when a shown web or settings window is current
 * and audio permission is granted, and the engine is stopped when the setting is off. It also
 * opens a configured page and remembers its URL, so that onUrlChanged can cancel recognition and
 * switch the voice service to VoiceAssistantState once that page loads. One instance lives in
 * InstanceHolder and registers for float UI changes when built; windowManager must be set before
 * tryStartKws can find a window.
 */
package com.alrivik.feature.voice;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.feature.setting.view.window.DefaultSettingWindow;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.services.permission.PermissionCallback;
import com.alrivik.services.permission.PermissionGroups;
import com.alrivik.services.permission.PermissionRequest2;
import com.alrivik.services.permission.PermissionRequestManager;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.base.environment.WindowEnvironment;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;

import app.context2.AppContextHolder;
import message.EventDispatcher;
import event.EventDispatcher2;
import message.MessageIds;
import event.NotificationIds;
import settings.SettingsManager;

public class VoiceAutoWakeUpHelper implements WindowEnvironment.FloatUIStateListener {

    /**
     * The holder class loads on the first getInstance call, so the instance and its registration
     * are created then.
     */
    static final class InstanceHolder {
        private static final VoiceAutoWakeUpHelper instance = new VoiceAutoWakeUpHelper();

        static VoiceAutoWakeUpHelper getInstance() {
            return instance;
        }
    }

    private WindowManager2 windowManager;
    /**
     * Written by setSuspended; while it is true, tryStartKws never starts keyword spotting.
     */
    private boolean enabled;
    /**
     * URLs opened by openQuarkFuturePage, stored without duplicates; nothing here removes them.
     */
    private ArrayList<String> pendingUrls = new ArrayList<>();

    public static VoiceAutoWakeUpHelper getInstance() {
        return InstanceHolder.getInstance();
    }

    public VoiceAutoWakeUpHelper() {
        WindowEnvironment.getInstance().register(this);
    }

    /**
     * Compares url with each remembered URL. An exact match wins first; otherwise both are cut at
     * a '#' found after index 0 and compared again, so a/b#/home matches a/b#/x. Null or empty
     * values skip the trimmed comparison. On a match, recognition is cancelled and the service
     * switches to VoiceAssistantState.
     */
    public void onUrlChanged(String url) {
        for (String s : pendingUrls) {
            if (s != null && s.equals(url)) {
                VoiceEngine voiceEngine = (VoiceEngine) VoiceModuleLoader.InstanceHolder.getInstance().getModule();
                voiceEngine.cancel();
                VoiceAssistantService.InstanceHolder.getInstance().switchState(VoiceAssistantState.class);
                return;
            }
            if (TextUtils.isEmpty(s) || TextUtils.isEmpty(url)) {
                continue;
            }
            try {
                int index = s.indexOf("#");
                if (index > 0) {
                    s = s.substring(0, index);
                }
                // url is reassigned here, so later entries are compared against the already
                // trimmed value.
                index = url.indexOf("#");
                if (index > 0) {
                    url = url.substring(0, index);
                }
            } catch (Exception e) {
            }
            if (s != null && url != null && s.equals(url)) {
                VoiceEngine voiceEngine = (VoiceEngine) VoiceModuleLoader.InstanceHolder.getInstance().getModule();
                voiceEngine.cancel();
                VoiceAssistantService.InstanceHolder.getInstance().switchState(VoiceAssistantState.class);
                return;
            }
        }
    }

    /**
     * Enabling requests the VOICE permission group. The callback's onResult reports false and
     * shows the denied dialog, while onCancel reports true and applies the state. Disabling
     * reports true at once and applies the off state; resultCallback may be null.
     */
    public void setEnabled(Context context, boolean enabled, ValueCallback<Boolean> resultCallback) {
        if (enabled) {
            PermissionRequestManager.getInstance().requestPermissions(context, PermissionGroups.VOICE, new PermissionCallback() {
                @Override
                public void onResult(String[] deniedList) {
                    if (resultCallback != null) {
                        resultCallback.onReceiveValue(false);
                    }
                    PermissionsUtil.showDeniedDialogDefault(context,
                            ResourceUtil.getString(R.string.permission_group_voice),
                            PermissionGroups.VOICE,
                            "VoiceAssistant_AutoWakeUp");
                }

                @Override
                public void onCancel() {
                    if (resultCallback != null) {
                        resultCallback.onReceiveValue(true);
                    }
                    applyWakeUpState(enabled);
                }
            }, "VoiceAssistant_AutoWakeUp");
        } else {
            if (resultCallback != null) {
                resultCallback.onReceiveValue(true);
            }
            applyWakeUpState(false);
        }
    }

    /**
     * Follows the stored setting rather than the argument: it starts keyword spotting when the
     * setting is on, stops the engine when it is off, and posts AUTO_WAKE_CHANGED in both cases.
     */
    private void applyWakeUpState(boolean enabled) {
        if (isAutoWakeEnabled()) {
            tryStartKws();
        } else {
            VoiceEngine voiceEngine = (VoiceEngine) VoiceModuleLoader.InstanceHolder.getInstance().getModule();
            voiceEngine.stop();
        }
        EventDispatcher2.getInstance().post(NotificationIds.AUTO_WAKE_CHANGED);
    }

    public boolean isAutoWakeEnabled() {
        return SettingsManager.getInstance().getBoolean("setting_auto_wake", false);
    }

    @Override
    public void onFloatUIStateChanged(boolean isShow) {
    }

    /**
     * The URL comes from remote parameters, with the built-in default as fallback. It is
     * remembered once so that onUrlChanged can recognise the page when it loads.
     */
    public void openQuarkFuturePage() {
        WebWindowParams params = new WebWindowParams();
        String url = CDParamsService.getInstance().getParam("quark_future_page_url",
                "https://assistant.example/app/future?uc_biz_str=OPT%3aBACK_BTN_STYLE%400%7cOPT%3aKEEP_SCREEN_ON%401%7cOPT%3aW_ENTER_ANI%400%7cOPT%3aW_EXIT_ANI%400%7cOPT%3aW_PAGE_REFRESH%400%7cqk_enable_gesture%3afalse&from=voice#/home");
        params.channel = url;
        EventDispatcher.getInstance().sendEvent(MessageIds.OPEN_WEB_WINDOW, 0, 0, params);
        if (!pendingUrls.contains(url)) {
            pendingUrls.add(url);
        }
    }

    private Runnable wakeUpRunnable = new Runnable() {
        @Override
        public void run() {
            tryStartKws();
        }
    };

    /**
     * Debounced: each call removes the queued check first, so when calls come within 350 ms of
     * each other only the last one runs tryStartKws.
     */
    public void scheduleWakeUpCheck() {
        ThreadManager.removeRunnable(wakeUpRunnable);
        Runnable r = wakeUpRunnable;
        ThreadManager.postDelayed(2, r, 350);
    }

    /**
     * Stores the flag in enabled; clearing it posts a keyword-spotting start attempt on thread 2.
     */
    public void setSuspended(final boolean suspended) {
        this.enabled = suspended;
        if (!suspended) {
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    tryStartKws();
                }
            });
        }
    }

    public void setWindowManager(WindowManager2 windowManager) {
        this.windowManager = windowManager;
    }

    /**
     * Starts keyword spotting only when auto wake is on, the helper is not suspended, the current
     * window is a shown WebWindow or DefaultSettingWindow, and RECORD_AUDIO is granted. Otherwise
     * it returns without stopping an engine that is already running.
     */
    public void tryStartKws() {
        if (!isAutoWakeEnabled()) {
            return;
        }
        boolean result = false;
        if (!enabled) {
            boolean hasWebwindow = false;
            if (this.windowManager != null && this.windowManager.getCurrentWindow() instanceof WebWindow) {
                hasWebwindow = ((WebWindow) this.windowManager.getCurrentWindow()).isShown();
            }
            hasWebwindow = hasWebwindow | false;
            if (!hasWebwindow) {
                hasWebwindow |= this.windowManager != null && this.windowManager.getCurrentWindow() instanceof DefaultSettingWindow
                        && this.windowManager.getCurrentWindow().isShown();
            }
            if (hasWebwindow) {
                result = PermissionRequest2.isGranted(AppContextHolder.getContext(), "android.permission.RECORD_AUDIO");
            }
        }
        if (result) {
            VoiceEngine voiceEngine = (VoiceEngine) VoiceModuleLoader.InstanceHolder.getInstance().getModule();
            voiceEngine.startKWSMode();
        }
    }
}
