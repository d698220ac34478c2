/*
 * Draws one launcher entry as a 36dp icon with a 12dp caption beneath it, both centered
 * horizontally. The icon and title reference each other's ids to form a vertical pair inside the
 * parent. bindItem fills them from a TitledUrl whose url field is used as a drawable resource
 * name, not a web address.
 */
package com.alrivik.simple.view;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

import app.model2.TitledUrl;

public class NaviItemView extends ConstraintLayout {

    ImageView icon;
    TextView title;

    public NaviItemView(Context context) {
        super(context);
        icon = new ImageView(getContext());
        icon.setId(View.generateViewId());
        title = new TextView(getContext());
        title.setId(View.generateViewId());
        title.setTextColor(ResourceUtil.getColor("Black_Constant"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
        title.setPadding(0, DimenUtil.dpToPx(4), 0, 0);
        // setLineHeight exists only from API 28, so older devices keep the default line height.
        if (Build.VERSION.SDK_INT >= 28) {
            title.setLineHeight(DimenUtil.dpToPx(17));
        }
        int w = DimenUtil.dpToPx(36);
        LayoutParams iconLp = new LayoutParams(w, w);
        iconLp.topToTop = ConstraintSet.PARENT_ID;
        // Icon bottom to title top and title top to icon bottom make the two a vertical chain
        // between the parent's edges. The title id is generated first so it can be referenced
        // before the title is added.
        iconLp.bottomToTop = title.getId();
        iconLp.startToStart = ConstraintSet.PARENT_ID;
        iconLp.endToEnd = ConstraintSet.PARENT_ID;
        addView(icon, iconLp);

        LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleLp.topToBottom = icon.getId();
        titleLp.bottomToBottom = ConstraintSet.PARENT_ID;
        titleLp.startToStart = ConstraintSet.PARENT_ID;
        titleLp.endToEnd = ConstraintSet.PARENT_ID;
        addView(title, titleLp);
    }

    /**
     * SimpleLauncherView reads this caption's text as the "position" value in its click
     * statistics.
     */
    public TextView getName() {
        return title;
    }

    /**
     * A null item does nothing. An empty icon name or title leaves that part of the view as it
     * was, so binding never clears content.
     */
    public void bindItem(TitledUrl url) {
        if (null == url) {
            return;
        }
        String iconUrl = url.getUrl();
        if (!TextUtils.isEmpty(iconUrl)) {
            icon.setImageDrawable(ResourceUtil.getDrawable(iconUrl));
        }
        String titleStr = url.getTitle();
        if (!TextUtils.isEmpty(titleStr)) {
            title.setText(titleStr);
        }
    }

    public NaviItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NaviItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
