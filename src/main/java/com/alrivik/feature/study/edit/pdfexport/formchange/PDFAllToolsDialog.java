/*
 * Builds a fixed-height tools dialog entirely in code: a header row with a title and close icon, a
 * thin divider, then a scrolling column holding two icon grids of PDF tools and four tappable
 * form-conversion rows. Every tap reports through the shared PdfExportViewModel and then dismisses
 * the dialog. Grid items post their tool id to the tool-click event, while each form row uses a
 * package listener that reaches the view model via getController. On request, the constructor
 * schedules a delayed smooth scroll that brings the form rows into view.
 */
package com.alrivik.feature.study.edit.pdfexport.formchange;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.pdfexport.PdfExportViewModel;
import com.alrivik.feature.study.main.camera.base.ColorUtil;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.sysinfo.DimenUtil;
import ui.drawable.ShapeDrawables;

import java.util.ArrayList;
import java.util.List;

public class PDFAllToolsDialog extends BaseProDialog {

    /**
     * Vertical column inside the scroll view that receives every section; it is assigned partway
     * through the constructor, so addSectionTitle, addDivider and scrollToBottom must only run
     * after that point.
     */
    private LinearLayout contentLayout;

    /**
     * Receives every event this dialog raises; package listeners read it through getController
     * because the field is private.
     */
    private final PdfExportViewModel viewModel;

    /**
     * scrollToForms makes the dialog open scrolled down to the form rows at the end of the content
     * instead of at the top.
     */
    public PDFAllToolsDialog(@NonNull Context context, PdfExportViewModel pDFExportViewModel, boolean scrollToForms) {
        super(context);
        this.viewModel = pDFExportViewModel;
        setCanceledOnTouchOutside(true);
        // -1 is the color int 0xFFFFFFFF, opaque white.
        setDialogBgColor(-1);
        // The close icon gets its own FrameLayout so it can carry 25dp top padding and end
        // alignment apart from the title's layout.
        final FrameLayout frameLayout = new FrameLayout(getContext());
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.pdf_form_close);
        imageView.setOnClickListener(new DismissClickListener(this));
        frameLayout.setPadding(0, DimenUtil.dpToPx(25.0F), 0, 0);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(24.0F), DimenUtil.dpToPx(24.0F));
        layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        frameLayout.addView(imageView, layoutParams);
        // Zero width with weight 1 lets the icon wrapper take whatever row width the title leaves,
        // so end gravity pushes the icon to the right edge, less a 20dp margin.
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, -2, 1.0f);
        layoutParams2.rightMargin = DimenUtil.dpToPx(20.0F);
        layoutParams2.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        addNewRow().addTitle(ResourceUtil.getString(R.string.PDFAllToolsDialog_06dffd2f)).addView(frameLayout, layoutParams2);
        View view = new View(getContext());
        view.setBackgroundColor(Color.parseColor("#F7F7F7"));
        // A one-pixel, full-width line under the header, inset 20dp on each side with a 16dp top
        // gap; the row itself takes these params.
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-1, 1);
        layoutParams3.leftMargin = DimenUtil.dpToPx(20.0F);
        layoutParams3.rightMargin = DimenUtil.dpToPx(20.0F);
        layoutParams3.topMargin = DimenUtil.dpToPx(16.0F);
        addNewRow(1, layoutParams3).addView(view, new LinearLayout.LayoutParams(-1, -1));
        this.contentLayout = new LinearLayout(context);
        this.contentLayout.setOrientation(1);
        this.contentLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        // Only contentLayout goes inside the scroll view, so the header and its divider stay
        // outside it and do not scroll.
        NestedScrollView nestedScrollView = new NestedScrollView(context);
        nestedScrollView.addView(this.contentLayout);
        addNewRow().addView(nestedScrollView);
        Context context2 = getContext();
        // Top margins are converted to pixels here because addSectionTitle uses its marginTop
        // argument as given.
        addSectionTitle(context2, ResourceUtil.getString(R.string.PDFAllToolsDialog_91f65dae), DimenUtil.dpToPx(14.0F));
        // Seven tools in the four-column grid lay out as two rows, four then three; the string ids
        // are what the view model receives on click.
        ArrayList arrayList = new ArrayList();
        arrayList.add(new ToolItem("id_page_manager", R.drawable.icon_page_manager, ResourceUtil.getString(R.string.PdfToolsItemDataHelper_9940286b)));
        arrayList.add(new ToolItem("id_add_page", R.drawable.icon_add_page, ResourceUtil.getString(R.string.PdfToolsItemDataHelper_ebebeb94)));
        arrayList.add(new ToolItem("id_document_slim", R.drawable.icon_document_slim, ResourceUtil.getString(R.string.PdfToolsItemDataHelper_26e66caa)));
        arrayList.add(new ToolItem("id_pdf_encryption", R.drawable.icon_pdf_encryption, ResourceUtil.getString(R.string.PdfToolsItemDataHelper_03efc32c)));
        arrayList.add(new ToolItem("id_pdf_sign", R.drawable.icon_pdf_sign, ResourceUtil.getString(R.string.PdfToolsItemDataHelper_10e2fd2d)));
        arrayList.add(new ToolItem("id_pdf_watermark", R.drawable.icon_pdf_watermark, ResourceUtil.getString(R.string.PdfToolsItemDataHelper_5acb5f42)));
        arrayList.add(new ToolItem("id_pdf_setting", R.drawable.icon_pdf_setting, ResourceUtil.getString(R.string.PdfToolsItemDataHelper_d37dc552)));
        RecyclerView pdfToolsGrid = createToolsGrid(arrayList);
        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(-1, -2);
        layoutParams4.topMargin = DimenUtil.dpToPx(6.0F);
        this.contentLayout.addView(pdfToolsGrid, layoutParams4);
        addDivider();
        addSectionTitle(context2, ResourceUtil.getString(R.string.PDFAllToolsDialog_9c09eb11), DimenUtil.dpToPx(13.0F));
        ArrayList arrayList2 = new ArrayList();
        // Four conversion tools fill exactly one row of the four-column grid.
        arrayList2.add(new ToolItem("id_convert_word", R.drawable.icon_convert_word, ResourceUtil.getString(R.string.PdfToolsItemDataHelper_595ed6f5)));
        arrayList2.add(new ToolItem("id_pick_page", R.drawable.icon_pick_page, ResourceUtil.getString(R.string.PdfToolsItemDataHelper_75ab31eb)));
        arrayList2.add(new ToolItem("id_pick_image", R.drawable.icon_pick_image, ResourceUtil.getString(R.string.PdfToolsItemDataHelper_815207dc)));
        arrayList2.add(new ToolItem("id_pick_longimage", R.drawable.icon_pick_longpic, ResourceUtil.getString(R.string.PdfToolsItemDataHelper_26009135)));
        RecyclerView convertToolsGrid = createToolsGrid(arrayList2);
        LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(-1, -2);
        layoutParams5.topMargin = DimenUtil.dpToPx(6.0F);
        this.contentLayout.addView(convertToolsGrid, layoutParams5);
        addDivider();
        Context context3 = getContext();
        addSectionTitle(context3, ResourceUtil.getString(R.string.PDFAllToolsDialog_599b19ab), DimenUtil.dpToPx(17.0F));
        // Form rows are 50dp tall with 20dp side insets; the first gets a 14dp top gap, the others
        // 12dp, and only the last gets the 35dp bottom margin that leaves space under the list.
        View createFormItem = createFormItem(context3, R.drawable.icon_pdf_form_word, ResourceUtil.getString(R.string.PDFAllToolsDialog_bce2b689), new WordFormClickListener(this));
        LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(-1, DimenUtil.dpToPx(50.0F));
        layoutParams6.leftMargin = DimenUtil.dpToPx(20.0F);
        layoutParams6.rightMargin = DimenUtil.dpToPx(20.0F);
        layoutParams6.topMargin = DimenUtil.dpToPx(14.0F);
        this.contentLayout.addView(createFormItem, layoutParams6);
        View createFormItem2 = createFormItem(context3, R.drawable.icon_pdf_form_excel, ResourceUtil.getString(R.string.PDFAllToolsDialog_effc516f), new ExcelFormClickListener(this));
        LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams(-1, DimenUtil.dpToPx(50.0F));
        layoutParams7.leftMargin = DimenUtil.dpToPx(20.0F);
        layoutParams7.rightMargin = DimenUtil.dpToPx(20.0F);
        layoutParams7.topMargin = DimenUtil.dpToPx(12.0F);
        this.contentLayout.addView(createFormItem2, layoutParams7);
        View createFormItem3 = createFormItem(context3, R.drawable.icon_pdf_form_image, ResourceUtil.getString(R.string.PDFAllToolsDialog_6a6977e6), new ImageFormClickListener(this));
        LinearLayout.LayoutParams layoutParams8 = new LinearLayout.LayoutParams(-1, DimenUtil.dpToPx(50.0F));
        layoutParams8.leftMargin = DimenUtil.dpToPx(20.0F);
        layoutParams8.rightMargin = DimenUtil.dpToPx(20.0F);
        layoutParams8.topMargin = DimenUtil.dpToPx(12.0F);
        this.contentLayout.addView(createFormItem3, layoutParams8);
        View createFormItem4 = createFormItem(context3, R.drawable.icon_pdf_form_long_image, ResourceUtil.getString(R.string.PDFAllToolsDialog_e45e7460), new LongImageFormClickListener(this));
        LinearLayout.LayoutParams layoutParams9 = new LinearLayout.LayoutParams(-1, DimenUtil.dpToPx(50.0F));
        layoutParams9.leftMargin = DimenUtil.dpToPx(20.0F);
        layoutParams9.rightMargin = DimenUtil.dpToPx(20.0F);
        layoutParams9.topMargin = DimenUtil.dpToPx(12.0F);
        layoutParams9.bottomMargin = DimenUtil.dpToPx(35.0F);
        this.contentLayout.addView(createFormItem4, layoutParams9);
        // If the scroll ran before layout, contentLayout would report a height of zero and the
        // view would stay at the top; the 700ms delay is meant to come after measuring.
        if (scrollToForms) {
            // scroll down to the form section once the content has been laid out
            ThreadManager.postDelayed(2, new Runnable() {
                @Override
                public final void run() {
                    PDFAllToolsDialog.this.scrollToBottom(nestedScrollView);
                }
            }, 700L);
        }
    }

    /**
     * Appends a 1px line with 20dp side insets and a 3dp top gap at the current end of
     * contentLayout; sized in pixels, it stays one physical pixel thick on any density.
     */
    private void addDivider() {
        View view = new View(getContext());
        view.setBackgroundColor(Color.parseColor("#F7F7F7"));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, 1);
        layoutParams.leftMargin = DimenUtil.dpToPx(20.0F);
        layoutParams.rightMargin = DimenUtil.dpToPx(20.0F);
        layoutParams.topMargin = DimenUtil.dpToPx(3.0F);
        this.contentLayout.addView(view, layoutParams);
    }

    /**
     * Builds one form row: a horizontal, vertically centred layout with a 24dp icon, a bold 14sp
     * title 8dp after it and a rounded light background at 0.6 alpha; the whole row, not just the
     * text, takes the click.
     */
    private View createFormItem(Context context, int iconResId, String itemTitle, View.OnClickListener onClickListener) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setPadding(DimenUtil.dpToPx(20.0F), 0, 0, 0);
        // 16 is Gravity.CENTER_VERTICAL; the orientation 0 below is HORIZONTAL.
        linearLayout.setGravity(16);
        linearLayout.setOrientation(0);
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(iconResId);
        linearLayout.addView(imageView, DimenUtil.dpToPx(24.0F), DimenUtil.dpToPx(24.0F));
        TextView textView = new TextView(context);
        textView.setTextSize(14.0f);
        textView.setText(itemTitle);
        textView.setTextColor(Color.parseColor("#222222"));
        // Style 1 is Typeface.BOLD on the default family.
        textView.setTypeface(null, 1);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
        layoutParams.leftMargin = DimenUtil.dpToPx(8.0F);
        linearLayout.addView(textView, layoutParams);
        linearLayout.setOnClickListener(onClickListener);
        linearLayout.setBackground(ShapeDrawables.createRoundedShape(ColorUtil.withAlpha(0.6f, Color.parseColor("#F4F4F4")), 16.0f));
        return linearLayout;
    }

    /**
     * Creates a four-column grid over the given items whose taps send the item's id to the view
     * model's tool-click event and close the dialog.
     */
    private RecyclerView createToolsGrid(List<ToolItem> list) {
        RecyclerView recyclerView = new RecyclerView(getContext());
        // Nested scrolling is off so the grid does not scroll on its own and the outer
        // NestedScrollView moves it along with the rest of the content.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.setPadding(getContext().getResources().getDimensionPixelSize(R.dimen.dd03), 0, getContext().getResources().getDimensionPixelSize(R.dimen.dd03), 0);
        PdfToolsAdapter pdfToolsAdapter = new PdfToolsAdapter(list);
        pdfToolsAdapter.itemClickListener = new ValueCallback<ToolItem>() {
            @Override
            public void onReceiveValue(ToolItem toolItem) {
                // The id is posted before dismiss, so the event is set even though the dialog
                // closes right after.
                PDFAllToolsDialog.this.viewModel.getToolItemClickEvent().setValue(toolItem.getId());
                PDFAllToolsDialog.this.dismiss();
            }
        };
        recyclerView.setAdapter(pdfToolsAdapter);
        return recyclerView;
    }

    /**
     * Static accessor that gives the package-private form listeners the private view model.
     */
    static PdfExportViewModel getController(PDFAllToolsDialog pDFAllToolsDialog) {
        return pDFAllToolsDialog.viewModel;
    }

    /**
     * Asks for a 300ms smooth scroll to the column's full height; NestedScrollView clamps the
     * target to its scroll range, so the view stops at the bottom, where the form rows are.
     */
    private void scrollToBottom(NestedScrollView nestedScrollView) {
        nestedScrollView.smoothScrollTo(0, this.contentLayout.getHeight(), 300);
    }

    /**
     * Appends a full-width section title with a 20dp left inset at the current end of
     * contentLayout; marginTop must already be in pixels.
     */
    private void addSectionTitle(Context context, String sectionTitle, int marginTop) {
        TextView textView = new TextView(context);
        textView.setText(sectionTitle);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.leftMargin = DimenUtil.dpToPx(20.0F);
        layoutParams.topMargin = marginTop;
        this.contentLayout.addView(textView, layoutParams);
    }

    /**
     * Fixed 394dp whatever the content; whatever does not fit below the header is reached by
     * scrolling the NestedScrollView.
     */
    @Override
    protected int getDialogHeight() {
        return DimenUtil.dpToPx(394.0F);
    }

    /**
     * Matches the 20dp left inset of the section titles, dividers and form rows so the header
     * title lines up with them.
     */
    @Override
    protected int getTitleLeftPadding() {
        return DimenUtil.dpToPx(20.0F);
    }
}
