/*
 * Runnable that checks whether a home screen widget can be requested. If it can, it queues an
 * AddWidgetTask for the same type and reports the click with its source.
 */
package appwidget.guide;

import android.os.Build;

import cms.PelreTo;

import com.uc.util.base.thread.ThreadManager;
import com.alrivik.feature.appwidget.WidgetStatHelper;
import com.alrivik.ui.toast.ToastManager;

import widget.install.DesktopWidgetManager;

public final class AddWidgetGuideTask implements Runnable {
    public final String addType;
    public final String receiverClassName;
    public final int previewDrawableId;
    public final String source;

    public AddWidgetGuideTask(String addType, String receiverClassName, int previewDrawableId, String source) {
        this.addType = addType;
        this.receiverClassName = receiverClassName;
        this.previewDrawableId = previewDrawableId;
        this.source = source;
    }

    @Override
    public final void run() {
        String type = this.addType;
        // There are three blockers: the CMS switch is off (it defaults to on), the SDK is below
        // 26, or the widget is already added. Each blocker that holds shows its own toast and
        // sends its own report. So on SDK 25 with the switch off, the user sees two toasts and two
        // reports are sent.
        if (!PelreTo.getBoolean("cms_app_widget_guide_enable", true) || Build.VERSION.SDK_INT < 26 || DesktopWidgetManager.getInstance().isWidgetAdded(type)) {
            if (DesktopWidgetManager.getInstance().isWidgetAdded(type)) {
                ToastManager.getInstance().showToast("桌面已有相同小组件", 0);
                WidgetStatHelper.reportAddResult(type, "added");
            }
            if (Build.VERSION.SDK_INT < 26) {
                ToastManager.getInstance().showToast("请前往桌面手动添加", 0);
                WidgetStatHelper.reportAddResult(type, "below_android_o");
            }
            if (!PelreTo.getBoolean("cms_app_widget_guide_enable", true)) {
                ToastManager.getInstance().showToast("暂不支持添加", 0);
                WidgetStatHelper.reportAddResult(type, "cms_close");
                return;
            }
            return;
        }
        ThreadManager.post(2, new AddWidgetTask(receiverClassName, type, previewDrawableId));
        WidgetStatHelper.reportWidgetClick(type, source);
    }
}
