package com.alrivik.feature.study.home;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.keyboard.StatusBarHelper;
import app.scan.step.ScanStepClipListener;
import app.scan.vmodel.ExtendedViewModelHub;
import app.sysinfo.DimenUtil;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE;
import com.alrivik.feature.study.main.camera.base.CaptureModeConfig;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A vertical list of resolution rows shown on a black background. It holds one inflated row for
 * each mode in mShowItems, in that fixed order. updateItems binds a row to its capture mode
 * config, highlights the current mode and hides unsupported ones. A row click goes through
 * CaptureModeDispatcher with the mode, its config and the callback. The view also takes a top
 * margin from the scan step bar margins plus the status bar height.
 */
public class ResolutionSelectView extends LinearLayout implements ScanStepClipListener {

    /**
     * Wraps one inflated row: title, description, pixel size and an icon shown when the config's
     * limit is enabled.
     */
    private static class ResolutionItemView {
        private final ViewGroup root;
        private final TextView titleView;
        private final TextView subTitleView;
        private final TextView pixelView;
        private final ImageView vipIcon;

        public ResolutionItemView(Context context) {
            final ViewGroup itemView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.camera_resolution_select_item, null);
            this.root = itemView;
            titleView = itemView.findViewById(R.id.camera_resolution_select_title);
            subTitleView = itemView.findViewById(R.id.camera_resolution_select_sub_title);
            pixelView = itemView.findViewById(R.id.camera_resolution_select_px);
            vipIcon = itemView.findViewById(R.id.camera_resolution_vip_icon);
        }

        public void bind(CaptureModeConfig config, boolean isSelected) {
            String title = config.getTip();
            titleView.setText(title);
            subTitleView.setText(config.getDescription());
            // For example, an actual size of 4000 by 3000 shows as "4000*3000 px".
            String px = String.format(Locale.CHINA, "%d*%d px", config.getActualSize().getWidth(), config.getActualSize().getHeight());
            pixelView.setText(px);
            if (isSelected) {
                int radius = DimenUtil.dpToPx(12);
                // The current mode gets a rounded dark background with a 12 dp radius on every
                // corner; other rows have none.
                root.setBackgroundDrawable(ResourceUtil.getRoundRectShapeDrawable(radius, radius, radius, radius, Color.parseColor("#444444")));
            } else {
                root.setBackgroundDrawable(null);
            }
            if (config.isLimitEnabled()) {
                vipIcon.setVisibility(VISIBLE);
            } else {
                vipIcon.setVisibility(GONE);
            }
        }

        public View getView() {
            return root;
        }

        public void setOnItemClickListener(View.OnClickListener onClickListener) {
            root.setOnClickListener(onClickListener);
        }

        public void setItemVisibility(int visibility) {
            root.setVisibility(visibility);
        }
    }

    private final ExtendedViewModelHub mViewModel;
    /**
     * Receives every row click; the choice is forwarded to it rather than applied here.
     */
    private final CaptureModeDispatcher mHandler;
    private final List<ResolutionItemView> mViewItems;
    /**
     * Fixes both which modes can appear and their top-to-bottom order. A row's index here is also
     * its index in mViewItems.
     */
    private final List<CAPTURE_MODE> mShowItems = new ArrayList<CAPTURE_MODE>() {
        {
            add(CAPTURE_MODE.HIGH_QUALITY);
            add(CAPTURE_MODE.NORMAL);
            add(CAPTURE_MODE.MIDDLE);
            add(CAPTURE_MODE.LOW);
        }
    };

    public ResolutionSelectView(Context context, ExtendedViewModelHub viewModels) {
        super(context);
        this.mViewModel = viewModels;
        mHandler = new CaptureModeDispatcher(viewModels);
        setOrientation(VERTICAL);
        mViewItems = new ArrayList<>(mShowItems.size());
        // Rows are created once, hidden from nothing and unbound until updateItems runs. Each has
        // a 10 dp top margin, and the last also has a 10 dp bottom margin.
        for (int i = 0; i < mShowItems.size(); i++) {
            final ResolutionItemView viewItem = new ResolutionItemView(context);
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = DimenUtil.dpToPx(10);
            if (i == mShowItems.size() - 1) {
                params.bottomMargin = DimenUtil.dpToPx(10);
            }
            addView(viewItem.getView(), params);
            mViewItems.add(viewItem);
        }
        setPadding(DimenUtil.dpToPx(20), 0, DimenUtil.dpToPx(20), 0);
        setBackgroundColor(Color.BLACK);
    }

    @Override
    public void applyBarMargins(Map<Object, Integer> outMargin) {
        // The map must contain "TOP_BAR_MARGIN", since unboxing a missing value throws. The view
        // must already have MarginLayoutParams.
        Integer topMargin = outMargin.get("TOP_BAR_MARGIN");
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        // The change is written into the existing params object; no requestLayout is issued here.
        layoutParams.topMargin = topMargin + StatusBarHelper.getStatusBarHeight();
    }

    @Override
    public void onBarMarginsApplied(Map outMargin) {}

    public void updateItems(HashMap<CAPTURE_MODE, CaptureModeConfig> captureConfig, CAPTURE_MODE currentMode, ModeSelectCallback callback) {
        // Only modes present in the map are touched. A row whose mode is absent keeps its previous
        // binding, visibility and click handler.
        for (Map.Entry<CAPTURE_MODE, CaptureModeConfig> entry : captureConfig.entrySet()) {
            CAPTURE_MODE mode = entry.getKey();
            if (!mShowItems.contains(mode)) {
                continue;
            }
            int idx = mShowItems.indexOf(mode);
            ResolutionItemView viewItem = mViewItems.get(idx);
            CaptureModeConfig config = captureConfig.get(mode);
            // A null or unsupported config hides its row. Its old click handler stays attached,
            // but it cannot be clicked while GONE.
            if (config != null && config.isSupported()) {
                viewItem.bind(config, mode == currentMode);
                viewItem.setItemVisibility(VISIBLE);
                viewItem.setOnItemClickListener(v -> {
                    // Captures this call's mode, config and callback, so a later updateItems
                    // replaces the handler.
                    mHandler.dispatchCapture(mode, config, callback);
                });
            } else {
                viewItem.setItemVisibility(GONE);
            }
        }
    }
}
