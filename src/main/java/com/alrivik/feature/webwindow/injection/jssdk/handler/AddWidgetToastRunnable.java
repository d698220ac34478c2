/*
 * Looks up the CMS add entry for a key and shows one of two toasts. The first is a fixed text
 * toast. The second is a clickable toast, with the widget's icon and the entry's texts, offering
 * to add the matching desktop widget through an AddWidgetClickListener built from the same entry.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.text.TextUtils;

import com.alrivik.feature.appwidget.AddNaviAndWidgetCmsData;
import com.alrivik.feature.appwidget.AddNaviAndWidgetManager;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import appwidget.guide.WidgetAddHelper;
import app.sysinfo.DimenUtil;
import widget.install.DesktopWidgetManager;

public final class AddWidgetToastRunnable implements Runnable {
    public final String widgetId;

    public AddWidgetToastRunnable(String str) {
        this.widgetId = str;
    }

    @Override
    public final void run() {
        // The stored string is used as the lookup key for findAddDataByUrl, so it is matched
        // against entry URLs.
        AddNaviAndWidgetCmsData.AddData addData = AddNaviAndWidgetManager.getInstance().findAddDataByUrl(this.widgetId);
        // A missing entry, a blank widget id or a widget already on the desktop all end in the
        // fixed text toast, so no add offer is shown.
        if (addData == null || TextUtils.isEmpty(addData.widgetId) || DesktopWidgetManager.getInstance().isWidgetAdded(addData.widgetId)) {
            ToastManager.getInstance().showToast("已添加首页导航", 0);
            return;
        }
        ToastManager.getInstance().showClickableToast(ResourceUtil.getDrawable(WidgetAddHelper.getWidgetIconRes(addData.widgetId)), addData.title, addData.subtitle, addData.clickText, 1, new AddWidgetClickListener(addData), DimenUtil.dpToPx(36.0f), DimenUtil.dpToPx(36.0f));
    }
}
