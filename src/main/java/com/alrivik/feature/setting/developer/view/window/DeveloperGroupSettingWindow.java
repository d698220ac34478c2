package com.alrivik.feature.setting.developer.view.window;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.setting.developer.def.DeveloperConst;
import com.alrivik.feature.setting.view.item.SettingItemView;
import com.alrivik.ui.DefaultWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TitleBar;

import app.setting.SettingItemProvider;
import devsetting.ActionCallback;
import devsetting.BooleanSetting;
import devsetting.DevMenuProvider;
import devsetting.DevSettingValue;
import env.DevMenuAction;
import env.DevMenuGroup;
import env.DevMenuItem;
import message.EventDispatcher;
import message.MessageIds;

/**
 * One page of the developer menu: a row for each entry of a DevMenuGroup, in the group's order.
 * A sub-group row opens that group's page (MSG_SHOW_DEVELOPER_SETTING_WINDOW with the group), an
 * action row runs its callback, and a value row shows the value: a boolean flips on tap, any other
 * value is edited in a text dialog. Entries of level VISUAL_LEVEL_DEBUG_ONLY show only in dev
 * releases; values the build may not write are read-only. An entry with a password asks for it
 * first.
 */
public class DeveloperGroupSettingWindow extends DefaultWindow {

    /** What the developer pages report to their controller, on top of the window callbacks. */
    public interface DeveloperGroupSettingListener extends WindowCallbacks, SettingItemProvider {

        void onDebugSettingItemClick(DeveloperGroupSettingWindow window, SettingItemView itemView, int index, Object value);

        void onDetachFromWindow(DeveloperGroupSettingWindow window);
    }

    private final DevMenuGroup mGroup;
    private final DeveloperGroupSettingListener mListener;
    private final LinearLayout mItemContainer;

    public DeveloperGroupSettingWindow(Context context, DevMenuGroup group, DeveloperGroupSettingListener listener) {
        super(context);
        mGroup = group;
        mListener = listener;
        if (listener != null) {
            setWindowCallBacks(listener);
        }
        ScrollView scrollView = new ScrollView(context);
        mItemContainer = new LinearLayout(context);
        mItemContainer.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(mItemContainer);
        setContentView(scrollView);
        mTitleBar.setTitle(group.getTitle());
        mTitleBar.setLeftIcon(ResourceUtil.getDrawable("back.svg"));
        scrollView.setBackgroundColor(ResourceUtil.getColor("default_background_white"));
    }

    /** Rebuilds the rows, so the values shown are the current ones. */
    public void refreshItems() {
        mItemContainer.removeAllViews();
        int index = 0;
        for (DevMenuProvider provider : mGroup.getItems()) {
            SettingItemView itemView = createItemView(provider, index);
            if (itemView != null) {
                mItemContainer.addView(itemView, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            index++;
        }
    }

    private static boolean isVisible(DeveloperConst.VisualLevel level) {
        return level != DeveloperConst.VisualLevel.VISUAL_LEVEL_DEBUG_ONLY || ReleaseConfig.isDevRelease();
    }

    private static boolean canWrite(DeveloperConst.EditLevel level) {
        if (level == DeveloperConst.EditLevel.CAN_NOT_WRITE_ALL) {
            return false;
        }
        return level != DeveloperConst.EditLevel.CAN_WRITE_DEBUG_ONLY || ReleaseConfig.isDevRelease();
    }

    private SettingItemView createItemView(DevMenuProvider provider, int index) {
        Context context = getContext();
        if (provider instanceof DevMenuGroup) {
            DevMenuGroup group = (DevMenuGroup) provider;
            if (!isVisible(group.getVisualLevel())) {
                return null;
            }
            SettingItemView itemView = new SettingItemView(context, index, group.getTitle(), "\u203A");
            itemView.setOnClickListener(v -> EventDispatcher.getInstance().sendMessage(MessageIds.MSG_SHOW_DEVELOPER_SETTING_WINDOW, group));
            return itemView;
        }
        if (provider instanceof DevMenuAction) {
            DevMenuAction action = (DevMenuAction) provider;
            if (!isVisible(action.getVisualLevel())) {
                return null;
            }
            SettingItemView itemView = new SettingItemView(context, index, action.getTitle(), null);
            itemView.setOnClickListener(v -> withPassword(action.getPassword(), () -> {
                ActionCallback callback = action.getCallback();
                if (callback != null) {
                    callback.onAction();
                }
                notifyClick(itemView, index, null);
            }));
            return itemView;
        }
        if (provider instanceof DevMenuItem) {
            DevMenuItem item = (DevMenuItem) provider;
            if (!isVisible(item.getVisualLevel())) {
                return null;
            }
            DevSettingValue settingValue = item.getSettingValue();
            SettingItemView itemView = new SettingItemView(context, index, item.getTitle(), valueText(settingValue));
            boolean writable = settingValue != null && canWrite(item.getEditLevel());
            itemView.setOnClickListener(v -> {
                if (!writable) {
                    notifyClick(itemView, index, settingValue == null ? null : settingValue.getValue());
                    return;
                }
                withPassword(item.getPassword(), () -> editValue(itemView, index, settingValue));
            });
            return itemView;
        }
        return null;
    }

    private static String valueText(DevSettingValue settingValue) {
        if (settingValue == null) {
            return null;
        }
        Object value = settingValue.getValue();
        return value == null ? "" : String.valueOf(value);
    }

    private void editValue(SettingItemView itemView, int index, DevSettingValue settingValue) {
        Object current = settingValue.getValue();
        if (settingValue instanceof BooleanSetting || current instanceof Boolean) {
            boolean newValue = !Boolean.TRUE.equals(current);
            settingValue.setValue(newValue);
            itemView.updateValue(valueText(settingValue));
            notifyClick(itemView, index, newValue);
            return;
        }
        EditText editText = new EditText(getContext());
        editText.setText(current == null ? "" : String.valueOf(current));
        new AlertDialog.Builder(getContext())
                .setTitle(itemView.getTitle())
                .setView(editText)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String text = editText.getText().toString();
                    settingValue.setValue(text);
                    itemView.updateValue(valueText(settingValue));
                    notifyClick(itemView, index, text);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** Runs the step at once when there is no password; otherwise only after it was typed right. */
    private void withPassword(String password, Runnable step) {
        if (TextUtils.isEmpty(password)) {
            step.run();
            return;
        }
        EditText editText = new EditText(getContext());
        new AlertDialog.Builder(getContext())
                .setTitle("请输入密码")
                .setView(editText)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (password.equals(editText.getText().toString())) {
                        step.run();
                    } else {
                        Toast.makeText(getContext(), "密码错误", Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void notifyClick(SettingItemView itemView, int index, Object value) {
        if (mListener != null) {
            mListener.onDebugSettingItemClick(this, itemView, index, value);
        }
    }

    @Override
    public void onClickLeft(TitleBar titleBar, View view, TitleBar.LeftItem item) {
        if (getUICallbacks() != null) {
            getUICallbacks().onWindowExitEvent(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mListener != null) {
            mListener.onDetachFromWindow(this);
        }
    }
}
