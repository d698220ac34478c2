/*
 * Watermark editing window that adds a WatermarkEditPanel at the bottom of the inherited
 * container, an AntiTheftToolBar as footer and an AntiTheftTitleBar as header. Each panel callback
 * first sets the matching action flag on AntiTheftContext and then writes the new value to the
 * view model. The panel is shown only while the view model holds a config, so initContent must
 * create it before initEvents registers that observer.
 */
package com.alrivik.feature.study.edit.antitheftwm.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.RestrictTo;
import androidx.lifecycle.LifecycleOwner;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.antitheftwm.AntiTheftContext;
import com.alrivik.feature.study.edit.antitheftwm.AntiTheftViewModel;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

@SuppressLint("ViewConstructor")
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class AntiTheftWMWindow extends AbsAntiTheftWMWindow {
    /**
     * Assigned in initContent and read by the config observer in initEvents.
     */
    private WatermarkEditPanel watermarkPanel;

    public AntiTheftWMWindow(
        Context context,
        AntiTheftContext antiTheftContext,
        AntiTheftViewModel controller,
        LifecycleOwner lifecycleOwner
    ) {
        super(context, antiTheftContext, controller, lifecycleOwner);
    }

    @Override
    protected void initContent(Context context, AntiTheftContext antiTheftContext, AntiTheftViewModel controller) {
        super.initContent(context, antiTheftContext, controller);
        watermarkPanel = new WatermarkEditPanel(context, antiTheftContext);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        // BOTTOM gravity pins the panel to the lower edge of the container at its wrapped height.
        container.addView(watermarkPanel, layoutParams);
        watermarkPanel.setEditListener(new WatermarkEditPanel.EditListener() {
            @Override
            public void onColorChanged(WatermarkEditPanel.ColorOption colorOption) {
                AntiTheftWMWindow.this.antiTheftContext.setFlag(AntiTheftContext.ACTION_FLAG.CHANGE_COLOR, true);
                // setValue updates the value synchronously, so this callback must run on the main
                // thread.
                controller.getAlpha().setValue(colorOption.getColor());
            }

            @Override
            public void onAlphaChanged(int[] alphaRange, int progress) {
                AntiTheftWMWindow.this.antiTheftContext.setFlag(AntiTheftContext.ACTION_FLAG.CHANGE_ALPHA, true);
                // Only progress is forwarded and the range is ignored; postValue delivers it on a
                // later main-thread pass rather than within this call.
                controller.getWidth().postValue(progress);
            }

            @Override
            public void onSizeChanged(int[] sizeRange, int progress) {
                AntiTheftWMWindow.this.antiTheftContext.setFlag(AntiTheftContext.ACTION_FLAG.CHANGE_SIZE, true);
                // As with alpha, only progress is used and it reaches observers asynchronously
                // through postValue.
                controller.getHeight().postValue(progress);
            }
        });
    }

    @Override
    public void addFooterView(LinearLayout bottomContainer) {
        // The tool bar gets the window's own view model and lifecycle owner, so its items follow
        // the same config LiveData as this window.
        AntiTheftToolBar toolBar = new AntiTheftToolBar(getContext(), viewModel, lifecycleOwner);
        bottomContainer.addView(toolBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void addHeaderView(LinearLayout topContainer) {
        // The title bar's back tap posts the view model's bitmap event.
        AntiTheftTitleBar titleBar = new AntiTheftTitleBar(getContext(), ResourceUtil.getString(R.string.sk_add_watermark), viewModel.getBitmapEvent());
        topContainer.addView(titleBar, ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(55));
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        // Toggles between VISIBLE and GONE, so with no config the panel takes no space at all.
        viewModel.getConfig().observe(lifecycleOwner, config -> {
            if (config != null) {
                watermarkPanel.setVisibility(VISIBLE);
            } else {
                watermarkPanel.setVisibility(GONE);
            }
        });
    }
}
