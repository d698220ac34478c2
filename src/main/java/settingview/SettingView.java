package settingview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.alrivik.feature.setting.view.item.LineSettingItemView;
import com.alrivik.feature.setting.view.item.SettingItemView;
import com.alrivik.feature.setting.view.window.DefaultSettingWindow;
import com.alrivik.ui.resource.ResourceUtil;

import app.setting.SettingItemViewBuilder;

import java.util.List;

/**
 * A setting page's body: the rows of its adapter stacked top to bottom. Each row is tied to the
 * window set with setSettingViewCallback, so row clicks reach that window.
 */
public class SettingView extends LinearLayout {

    private DefaultSettingWindow settingViewCallback;
    private SettingItemViewBuilder adapter;

    public SettingView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    /** The view a window adds to its content layer. */
    public View getSettingView() {
        return this;
    }

    public void setSettingViewCallback(DefaultSettingWindow window) {
        this.settingViewCallback = window;
        if (adapter != null) {
            for (SettingItemView itemView : adapter.getItemViews()) {
                itemView.setSettingWindow(window);
            }
        }
    }

    public DefaultSettingWindow getSettingViewCallback() {
        return settingViewCallback;
    }

    public SettingItemViewBuilder getAdapter() {
        return adapter;
    }

    /** The rows on show, or null before an adapter is set. */
    public List<SettingItemView> getISettingItemViews() {
        return adapter != null ? adapter.getItemViews() : null;
    }

    /** Shows the adapter's rows in place of any earlier ones. */
    public void setAdapter(SettingItemViewBuilder adapter) {
        this.adapter = adapter;
        removeAllViews();
        if (adapter == null) {
            return;
        }
        int height = getItemHeight();
        for (SettingItemView itemView : adapter.getItemViews()) {
            itemView.setSettingWindow(settingViewCallback);
            if (itemView.getParent() instanceof LinearLayout) {
                ((LinearLayout) itemView.getParent()).removeView(itemView);
            }
            addView(itemView, new LayoutParams(LayoutParams.MATCH_PARENT,
                    itemView instanceof LineSettingItemView ? LayoutParams.WRAP_CONTENT : height));
        }
    }

    /** Height of one row; pages whose rows size to their content return WRAP_CONTENT. */
    public int getItemHeight() {
        return ResourceUtil.dpToPxI(56);
    }

    public void applyTheme() {
        if (adapter != null) {
            adapter.applyTheme();
        }
    }
}
