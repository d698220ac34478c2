/*
 * Shows a one-row entry for picking an activity while publishing, and keeps the chosen activity
 * code and title in step between this row, the view model's route data and a web page hosted in a
 * dialog layer. bindViewModel must run first: it reads any preset activity, hides the row when the
 * config flag is off, and otherwise preloads the picker page. Tapping the row or the unselected
 * arrow opens the layer through showPanel. The page reports a pick back through the
 * as_onPublisherActivitySelect event, which updates the row and may close the layer. Tapping the
 * selected arrow clears the choice and sends the clear event to the page.
 */
package com.talvovex.publish.act;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import analytics.EventListener2;
import analytics.EventRegistry;
import cms.PelreTo;
import com.talvovex.home.tab.space.ASWebViewNewContainer;
import com.talvovex.publish.AsPublishViewModel;
import com.talvovex.publish.PublishStatReporter;
import com.bumptech.glide.Glide;
import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.ui.ViewHelper;
import message.EventDispatcher;
import message.MessageIds;
import org.json.JSONObject;
import app.sysinfo.DimenUtil;
import app.util5.StringUtils2;
import urlutil.UrlUtils;

public class ASPublishActEntryView extends LinearLayout implements EventListener2 {
    private ImageView iconView;
    private TextView titleView;
    private ImageView arrowView;
    /**
     * Created lazily by createPanel and kept across shows; release nulls it so the next
     * createPanel builds a fresh page.
     */
    @Nullable
    private ASPublishActPanelLayer panelLayer;
    /**
     * Null while no load has finished or after release, true after a successful load, false after
     * a failed one; showPanel reloads only on false.
     */
    @Nullable
    private Boolean pageLoaded;
    private String selectedActCode;
    private String selectedActTitle;
    private AsPublishViewModel viewModel;

    public ASPublishActEntryView(Context context) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(DimenUtil.dpToPx(50.0f));

        iconView = new ImageView(getContext());
        iconView.setImageDrawable(ResourceUtil.getTintedDrawable(
                R.drawable.as_detail_activity_entry_icon_16,
                "Icon_Black")
        );
        LayoutParams lllp = new LayoutParams(DimenUtil.dpToPx(16.0f), DimenUtil.dpToPx(16.0f));
        addView(iconView, lllp);

        titleView = new TextView(getContext());
        titleView.setText("添加活动");
        titleView.setTextColor(ResourceUtil.getColor("Text_Black"));
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setSingleLine();
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        // Zero width with weight 1 lets the title take the space the two 16dp icons leave, and
        // ellipsizing keeps a long title on one line.
        LinearLayout.LayoutParams lp = new LayoutParams(0, -2, 1);
        // 左右margin各12
        lp.leftMargin = lp.rightMargin = DimenUtil.dpToPx(12.0f);
        addView(titleView, lp);

        arrowView = new ImageView(getContext());
        // The selected state shows the close icon and every other state the next icon; the
        // selected entry must be added first because StateListDrawable uses the first matching
        // state, and the empty set matches all.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(
                new int[]{android.R.attr.state_selected},
                ResourceUtil.getTintedDrawable(R.drawable.as_detail_activity_entry_close_16, "Default_Grey50")
        );
        stateListDrawable.addState(
                new int[]{},
                ResourceUtil.getTintedDrawable(R.drawable.as_detail_activity_entry_next_16, "Default_Grey50")
        );
        arrowView.setImageDrawable(stateListDrawable);

        lllp = new LayoutParams(DimenUtil.dpToPx(16.0f), DimenUtil.dpToPx(16.0f));
        addView(arrowView, lllp);

        // The whole row opens the picker, while the arrow, with its touch area grown by 10dp on
        // each side, either clears a selection or opens the picker.
        setOnClickListener(new EntryClickListener(this));
        int exp = DimenUtil.dpToPx(10.0f);
        ViewHelper.expandTouchArea(arrowView, exp, exp, exp, exp);
        arrowView.setOnClickListener(new SelectToggleListener(this));
    }

    private void createPanel() {
        if (panelLayer == null) {
            panelLayer = new ASPublishActPanelLayer(getContext());
            // The current code goes into the code query parameter, or an empty value when nothing
            // is selected.
            String url = UrlUtils.appendQueryParameter(getActivityUrl(), "code", getSelectedActCode() != null ? getSelectedActCode() : "");
            panelLayer.getWebContainer().loadUrl(url);
            panelLayer.getWebContainer().setCallback(new ASWebViewNewContainer.LoadCallback() {
                @Override
                public void onSuccess() {
                    // With no activity selected once the page loads, the page is sent the clear
                    // event so its state matches the empty row.
                    if (!arrowView.isSelected()) {
                        notifyActivityCleared(ASPublishActEntryView.this);
                    }
                    pageLoaded = true;
                }

                @Override
                public void onError() {
                    pageLoaded = false;
                }
            });
        }
    }

    private static String getActivityUrl() {
        // Read through PelreTo under as_publisher_activity_url with a built-in address as the
        // second argument; createPanel appends the code parameter to the result.
        return PelreTo.getString("as_publisher_activity_url", "https://pages.example/r/ai-studio-mobile/pick-activity?");
    }

    /**
     * The entry shows only when as_publisher_activity_entry equals 1; with the given default of 0
     * it stays hidden.
     */
    private static boolean isEntryEnable() {
        return PelreTo.getInt("as_publisher_activity_entry", 0) == 1;
    }

    public void bindViewModel(AsPublishViewModel viewModel) {
        this.viewModel = viewModel;
        // A preset activity seeds the selection before the panel is built, since createPanel reads
        // the code into its URL.
        if (viewModel.getRouteData().activityInfo != null) {
            selectedActCode = viewModel.getRouteData().activityInfo.getActivityCode();
            selectedActTitle = viewModel.getRouteData().activityInfo.getActivityTitle();
        }
        if (!isEntryEnable()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            createPanel();
            setSelectedAct(selectedActCode, selectedActTitle, null);
        }
    }

    /**
     * The web view is destroyed explicitly because the panel's container is set not to destroy
     * itself on detach.
     */
    public void release() {
        if (panelLayer != null) {
            panelLayer.getWebContainer().destroyWebView();
        }
        panelLayer = null;
        pageLoaded = null;
    }

    public String getSelectedActCode() {
        return selectedActCode;
    }

    public String getSelectedActTitle() {
        return selectedActTitle;
    }

    public void setSelectedAct(String code, String title, String iconUrl) {
        selectedActCode = code;
        selectedActTitle = title;
        // The choice is written back only when the route data already holds an activity object;
        // none is created here.
        if (viewModel != null && viewModel.getRouteData().activityInfo != null) {
            viewModel.getRouteData().activityInfo.setActivityCode(selectedActCode);
            viewModel.getRouteData().activityInfo.setActivityTitle(selectedActTitle);
        }

        // An empty code gives the placeholder title, a code with an empty title gives the fallback
        // title, otherwise the title itself; the arrow is selected, and so shows the close icon,
        // exactly when code is non-empty.
        titleView.setText(TextUtils.isEmpty(code) ? "添加活动" : TextUtils.isEmpty(title) ? "活动投稿" : title);
        arrowView.setSelected(!TextUtils.isEmpty(code));
        Drawable iconDrawable = ResourceUtil.getTintedDrawable(
                R.drawable.as_detail_activity_entry_icon_16,
                "Icon_Black"
        );
        // A remote icon loads through Glide with the default icon as both placeholder and error
        // image, bound to the application context rather than the activity.
        if (StringUtils2.isNotEmpty(iconUrl)) {
            Glide.with(getContext().getApplicationContext())
                    .load(iconUrl)
                    .placeholder(iconDrawable)
                    .error(iconDrawable)
                    .into(iconView);
        } else {
            iconView.setImageDrawable(iconDrawable);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached; removeListenerFromAllKeys on detach undoes it.
        EventRegistry.instance.addListener("as_onPublisherActivitySelect", this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventRegistry.instance.removeListenerFromAllKeys(this);
    }

    @Override
    public void onEvent(@NonNull String key, @Nullable Object value) {
        if ("as_onPublisherActivitySelect".equals(key)) {
            if (value instanceof JSONObject) {
                JSONObject ext = (JSONObject) value;
                // optString yields an empty string for a missing key, so a payload without code
                // leaves the row unselected; for example {"code":"a1"} with no title shows the
                // fallback title and the close icon.
                setSelectedAct(ext.optString("code"), ext.optString("title"), ext.optString("icon"));
                if (ext.optBoolean("close")) {
                    // 收起活动选择浮层
                    if (panelLayer != null && panelLayer.isShown() && panelLayer.isShowing()) {
                        PublishStatReporter.reportActivityPanelClick();
                        panelLayer.dismissLayer(false);
                    }
                }
            }
        }
    }

    /**
     * The static helpers take the view as an argument so the listeners in this package can reach
     * its private state.
     */
    static void notifyActivityCleared(ASPublishActEntryView entryView) {
        if (entryView.panelLayer != null) {
            entryView.panelLayer.getWebContainer().sendEvent("aistudio.onPublisherActivityClear", new JSONObject());
        }
    }

    static void showPanel(ASPublishActEntryView entryView) {
        entryView.createPanel();
        if (entryView.panelLayer != null) {
            PublishStatReporter.reportActivityClick();
            View panel = entryView.panelLayer;
            if (panel != null) {
                try {
                    // The layer is detached from any previous parent first, since a view that
                    // still has a parent can't be added again; any exception there is ignored.
                    if (panel.getParent() instanceof ViewGroup) {
                        ((ViewGroup) panel.getParent()).removeView(panel);
                    }
                } catch (Exception ignore) {
                }
            }
            // 打开活动选择浮层
            EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_DIALOG_LAYER, 0, 0, entryView.panelLayer);
            // Reload only after a recorded failure; null means no load has finished yet, and true
            // needs nothing.
            if (entryView.pageLoaded == Boolean.FALSE) {
                entryView.panelLayer.getWebContainer().reloadPage();
            }
            // An unselected row sends the clear event each time the panel opens, so the page state
            // matches the row.
            if (!entryView.arrowView.isSelected()) {
                if (entryView.panelLayer != null) {
                    entryView.panelLayer.getWebContainer().sendEvent("aistudio.onPublisherActivityClear", new JSONObject());
                }
            }
            PublishStatReporter.reportActivityPanelExpose();
        }
    }

    static ImageView getArrowView(ASPublishActEntryView entryView) {
        return entryView.arrowView;
    }
}
