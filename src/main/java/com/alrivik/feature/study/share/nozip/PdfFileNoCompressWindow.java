/*
 * Builds a white page with a title bar and a centered message block, and turns its two taps into
 * view model events. The back icon emits the exit event. The button under the message emits the
 * action event through PdfFileNoCompressClickListener, which reaches the stored view model via the
 * static getViewModel.
 */
package com.alrivik.feature.study.share.nozip;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bririlin.browser.R;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;

import ja1.PdfFileNoCompressParam;
import ja1.PdfFileNoCompressViewModel;

import app.sysinfo.DimenUtil;

import ui.drawable.ShapeDrawables;

import app.stat4.PageIdentity;

@SuppressLint("ViewConstructor")
public class PdfFileNoCompressWindow extends AbsWindow implements PageIdentity {

    /**
     * Kept for listeners that read it through getViewModel; the back icon's lambda captures the
     * constructor argument, which is the same object.
     */
    private final PdfFileNoCompressViewModel viewModel;
    private LinearLayout contentLayout;

    public PdfFileNoCompressWindow(Context context, PdfFileNoCompressParam param, PdfFileNoCompressViewModel viewModel) {
        super(context);
        setWindowGroup("camera");
        setBackgroundColor(Color.WHITE);
        setEnableSwipeGesture(false);
        this.viewModel = viewModel;
        // Vertical column holding the title bar and the message area; it is added to the layer
        // container, not to the window directly.
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        getLayerContainer().addView(contentLayout);

        FrameLayout titleLayout = new FrameLayout(getContext());
        int style = ResourceUtil.themeType;
        // Title bar is full width and 60dp tall.
        contentLayout.addView(titleLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(60)));
        ImageView backView = new ImageView(getContext());
        backView.setImageDrawable(ResourceUtil.getDrawable("back.svg"));
        // Back icon is 24dp square, vertically centered and 20dp from the left edge.
        FrameLayout.LayoutParams backParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(24), DimenUtil.dpToPx(24));
        backParams.gravity = Gravity.CENTER_VERTICAL;
        backParams.leftMargin = DimenUtil.dpToPx(20);
        titleLayout.addView(backView, backParams);
        // Tapping back emits null on the exit event; the window does not close itself here, so
        // that is up to whoever observes the view model.
        backView.setOnClickListener(v -> {
            viewModel.getExitEvent().emit(null);
        });

        TextView centerText = new TextView(getContext());
        centerText.setTextColor(Color.parseColor("#222222"));
        centerText.setText(ResourceUtil.getString(R.string.PdfFileNoCompressWindow_d3e0914c));
        // setTextSize with no unit is in sp, so the title follows the system font scale.
        centerText.setTextSize(16);
        centerText.setTypeface(null, Typeface.BOLD);
        centerText.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams centerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        centerParams.gravity = Gravity.CENTER;
        titleLayout.addView(centerText, centerParams);

        LinearLayout rightView = new LinearLayout(getContext());
        rightView.setOrientation(LinearLayout.HORIZONTAL);
        rightView.setGravity(Gravity.CENTER_VERTICAL);
        ImageView selectView = new ImageView(getContext());
        FrameLayout.LayoutParams selectParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(16), DimenUtil.dpToPx(16));
        selectParams.gravity = Gravity.CENTER_VERTICAL;
        rightView.addView(selectView, selectParams);

        LinearLayout contentLayoutInner = new LinearLayout(getContext());
        contentLayoutInner.setGravity(Gravity.CENTER_HORIZONTAL);
        contentLayoutInner.setOrientation(LinearLayout.VERTICAL);
        // The 175dp top padding pushes the image, text and button down from the title bar; with
        // height 0 and weight 1 this block takes all height left under the 60dp bar.
        contentLayoutInner.setPadding(0, DimenUtil.dpToPx(175), 0, 0);
        this.contentLayout.addView(contentLayoutInner, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));

        ImageView contentImage = new ImageView(getContext());
        contentImage.setImageResource(R.drawable.icon_pdf_not_compress);
        contentLayoutInner.addView(contentImage, DimenUtil.dpToPx(124), DimenUtil.dpToPx(124));
        TextView contentText = new TextView(getContext());
        contentText.setText(ResourceUtil.getString(R.string.PdfFileNoCompressWindow_bf31688b));
        contentText.setTextColor(Color.parseColor("#222222"));
        // Size is set in pixels from dpToPx(14), so unlike the sp title it ignores the user's font
        // scale.
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14));
        contentText.setTypeface(Typeface.DEFAULT_BOLD);
        LinearLayout.LayoutParams contentTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentTextParams.topMargin = DimenUtil.dpToPx(10);
        contentLayoutInner.addView(contentText, contentTextParams);

        TextView btnText = new TextView(getContext());
        btnText.setText(ResourceUtil.getString(R.string.PdfFileNoCompressWindow_47fa0730));
        btnText.setTextColor(Color.parseColor("#FFFFFF"));
        btnText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14));
        btnText.setTypeface(Typeface.DEFAULT_BOLD);
        // Padding of 19dp on the sides and 12dp top and bottom sizes the button around its label,
        // and the 30dp top margin separates it from the text above.
        btnText.setPadding(DimenUtil.dpToPx(19), DimenUtil.dpToPx(12), DimenUtil.dpToPx(19), DimenUtil.dpToPx(12));
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        btnParams.topMargin = DimenUtil.dpToPx(30);
        contentLayoutInner.addView(btnText, btnParams);
        btnText.setBackground(ShapeDrawables.createRoundedShape(Color.parseColor("#0D53FF"), 12));
        // The tap goes through PdfFileNoCompressClickListener, which emits null on the view
        // model's action event.
        btnText.setOnClickListener(new PdfFileNoCompressClickListener(this));
    }

    /**
     * Package-level access to the private view model for listener classes such as
     * PdfFileNoCompressClickListener.
     */
    static PdfFileNoCompressViewModel getViewModel(PdfFileNoCompressWindow window) {
        return window.viewModel;
    }

    @Override
    public String getPageName() {
        // Fixed page name and spm string reported through PageIdentity.
        return "page_pdf_file_no_compress";
    }

    @Override
    public String getSpm() {
        return "visual.scan_king";
    }
}
