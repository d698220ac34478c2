/*
 * Share button with a centered 24dp icon. Its share data (title, content, image and an optional
 * source URL) is cached from the JSON given to setAttributeSet and read back when onAction fires.
 * Without a title, onAction shows a short toast and does not share. Otherwise it builds a JSON
 * payload and passes it to JSApiBizHandler.handleShare, so setAttributeSet must supply a title
 * before a tap can share anything.
 */
package com.alrivik.feature.compass.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.uc.compass.base.ResUtil;
import com.uc.compass.page.singlepage.BarItemViewParams;
import com.uc.compass.page.singlepage.CompassWidgetView;
import com.alrivik.feature.webwindow.injection.jssdk.handler.JSApiBizHandler;
import com.alrivik.ui.toast.ToastManager;

import org.json.JSONException;
import org.json.JSONObject;

import app.compass.CompassPageDrawables;

/**
 * 分享按钮
 */
public class ShareWidget extends CompassWidgetView {
    ImageView shareIcon;
    /**
     * Cached from the last setAttributeSet call. Each call overwrites all four fields, so a key
     * missing from a later JSON resets its field to null.
     */
    private String sourceUrl;
    private String imageUrl;
    private String title;
    private String content;

    public ShareWidget(@NonNull Context context, @NonNull BarItemViewParams barItemViewParams) {
        super(context, barItemViewParams);
        shareIcon = new ImageView(getContext());
        shareIcon.setImageDrawable(CompassPageDrawables.getPageDrawable("actionbar_share.svg", pageInfo));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ResUtil.dp2pxI(24), ResUtil.dp2pxI(24));
        params.gravity = Gravity.CENTER;
        addView(shareIcon, params);
        setupTap(shareIcon);
    }

    @Override
    protected void onAction(JSONObject argument) {
        try {
            if (TextUtils.isEmpty(title)) {
                ToastManager.getInstance().showToast("分享标题为空", Toast.LENGTH_SHORT);
                return;
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("title", title);
            // A null content or imageUrl is simply not sent, because org.json's put with a null
            // value removes the key.
            jsonObject.put("content", content);
            // Falls back to the page's URL key when sourceUrl is missing or empty. For example,
            // sourceUrl "" still shares pageInfo.mUrlKey.
            String url = pageInfo.mUrlKey;
            if (!TextUtils.isEmpty(sourceUrl)) {
                url = sourceUrl;
            }
            jsonObject.put("sourceUrl", url);
            jsonObject.put("imageUrl", imageUrl);
            JSApiBizHandler.handleShare(jsonObject, -1, null);
        } catch (JSONException e) {
        }
    }

    @Override
    public void setAttributeSet(@NonNull String jsonStr) {
        // The superclass receives the JSON first. This class then parses the same string again
        // with fastjson to pick out its own four keys.
        super.setAttributeSet(jsonStr);
        com.alibaba.fastjson.JSONObject obj = JSON.parseObject(jsonStr);
        if (obj != null) {
            sourceUrl = obj.getString("sourceUrl");
            imageUrl = obj.getString("imageUrl");
            title = obj.getString("title");
            content = obj.getString("content");
        }
    }
}
