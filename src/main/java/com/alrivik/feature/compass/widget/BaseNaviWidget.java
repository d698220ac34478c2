/*
 * Base class for bar widgets that save the current page as a navi entry. Subclasses build their
 * view in createContent during construction and redraw it in updateIcon. setAttributeSet reads
 * title, icon and url from the attribute JSON and sends CHECK_NAVI_EXISTS, so the icon matches the
 * saved state. A tap sends two such checks: one toasts or dispatches ADD_NAVI, and the other
 * refreshes the icon.
 */
package com.alrivik.feature.compass.widget;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.uc.compass.page.model.CompassPageInfo;
import com.uc.compass.page.singlepage.BarItemViewParams;
import com.uc.compass.page.singlepage.CompassWidgetView;

import org.json.JSONObject;

import message.EventDispatcher;
import message.MessageIds;

public abstract class BaseNaviWidget extends CompassWidgetView {

    private String title;
    private String url;
    private String iconUrl;

    /**
     * Called from BaseNaviWidget$1 with the result of an existence check.
     */
    abstract void updateIcon(boolean added);

    /**
     * Runs inside the base constructor, before any subclass field initializer. A view it stores in
     * a subclass field must not also be given an initializer, or that initializer resets it
     * afterwards.
     */
    abstract void createContent(@NonNull Context context, @NonNull FrameLayout layout, @NonNull CompassPageInfo pageInfo, @NonNull String pageId);

    public BaseNaviWidget(@NonNull Context context, @NonNull BarItemViewParams params) {
        super(context, params);
        createContent(context, this, pageInfo, getWidgetId());
    }

    /**
     * Prefers the url attribute and falls back to pageInfo.mUrlKey when it is null or empty.
     */
    private String getUrl() {
        return !TextUtils.isEmpty(url) ? url : pageInfo.mUrlKey;
    }

    @Override
    protected void onAction(JSONObject jsonObject) {
        String pageUrl = getUrl();
        String title = this.title;
        String iconUrl = this.iconUrl;

        // Created anew on each tap and carried inside the $3 payload to report whether the add
        // succeeded.
        BaseNaviWidget$2 addWidgetCallback = new BaseNaviWidget$2(this);

        Object[] data = {pageUrl, new BaseNaviWidget$3(this, title, pageUrl, iconUrl, addWidgetCallback)};
        // Each payload is the URL followed by a ValueCallback<Boolean>. The first one leads to a
        // toast or ADD_NAVI, and the second one updates the icon.
        EventDispatcher.getInstance().dispatch(MessageIds.CHECK_NAVI_EXISTS, 0, 0, data);

        Object[] data2 = {getUrl(), new BaseNaviWidget$1(this)};
        EventDispatcher.getInstance().dispatch(MessageIds.CHECK_NAVI_EXISTS, 0, 0, data2);
    }

    @Override
    public void setAttributeSet(@NonNull String attributeSet) {
        super.setAttributeSet(attributeSet);
        // When parseObject returns null, the fields keep their values, and the existence check
        // below still runs with getUrl().
        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(attributeSet);
        if (jsonObject != null) {
            title = jsonObject.getString("title");
            String source = jsonObject.getString("source");
            iconUrl = jsonObject.getString("icon");
            url = jsonObject.getString("url");
        }

        Object[] data = {getUrl(), new BaseNaviWidget$1(this)};
        EventDispatcher.getInstance().dispatch(MessageIds.CHECK_NAVI_EXISTS, 0, 0, data);
    }

}
