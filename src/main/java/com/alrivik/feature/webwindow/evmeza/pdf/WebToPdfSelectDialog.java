/*
 * Builds a dialog that asks how to turn the page into a PDF. It has a title and prompt row, a
 * two-option picker row, a row for the chosen option's explanation, and a start button. The picker
 * reports choices to onItemSelected, which stores the index and swaps the explanation text. A
 * caller reads the choice with getSelectIndex after the button is pressed. Option 0 uses the
 * whole-page image and strings, and option 1 the split-page ones, matching the item ids given to
 * the picker.
 */
package com.alrivik.feature.webwindow.evmeza.pdf;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.feature.setting.view.widget.UI4ItemSelectListView;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.dialoglayer.BaseDialogLayer;
import com.alrivik.ui.prodialog.ListDialog;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;

import app.sysinfo.DimenUtil;

@SuppressLint("ViewConstructor")
public class WebToPdfSelectDialog extends BaseDialogLayer implements ListDialog.OnItemSelectedListener {

    /**
     * Assigned in the constructor before onItemSelected(0) is first called by hand. The null check
     * there covers any call made before this field is assigned.
     */
    private TextView descriptionView;
    /**
     * Holds the last position passed to onItemSelected. It starts at 0 to match the item
     * pre-selected by setItems.
     */
    private int selectIndex = 0;

    public WebToPdfSelectDialog(Context context, AbsWindow absWindow) {
        super(context, absWindow);
        // addCenteredRow opens a new row, and getCurrentRow returns it. The constructor fills each
        // row straight after opening it, so each view lands in the intended row.
        addCenteredRow();
        LinearLayout currentRow = getCurrentRow();
        currentRow.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(getContext());
        title.setText(ResourceUtil.getString(R.string.evmeza_to_pdf));
        // Sizes are converted from dip to pixels and set with COMPLEX_UNIT_PX.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(20));
        title.getPaint().setFakeBoldText(true);

        title.setPadding(DimenUtil.dpToPx(30), DimenUtil.dpToPx(30), DimenUtil.dpToPx(30), 0);
        // The text colour comes from a theme key through the dialog's binding, not from a fixed
        // value.
        addTextColorBinding(title, "default_maintext_gray");
        currentRow.addView(title);

        TextView description = new TextView(getContext());
        description.setText(ResourceUtil.getString(R.string.evmeza_pdf_select_size));
        description.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(14));

        description.setPadding(DimenUtil.dpToPx(30), DimenUtil.dpToPx(20), DimenUtil.dpToPx(30), 0);
        addTextColorBinding(description, "default_maintext_gray");
        currentRow.addView(description);

        addCenteredRow();
        currentRow = getCurrentRow();
        currentRow.setOrientation(LinearLayout.HORIZONTAL);
        currentRow.setPadding(0, DimenUtil.dpToPx(20), 0, 0);
        UI4ItemSelectListView selectorUi = new UI4ItemSelectListView(getContext(), UI4PdfSelectItemView.class);
        // Two items are expected to fill the row. This matches the two items added below and the
        // half-width cells of UI4PdfSelectItemView.
        selectorUi.setExpectFillCount(2);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the picker spans the row width.
        currentRow.addView(selectorUi, new LinearLayout.LayoutParams(-1, -2));

        addCenteredRow();

        LinearLayout descriptionRow = getCurrentRow();
        descriptionRow.setOrientation(LinearLayout.HORIZONTAL);
        descriptionRow.setPadding(DimenUtil.dpToPx(30), DimenUtil.dpToPx(8), DimenUtil.dpToPx(30), 0);
        // Created empty; its text comes from the onItemSelected(0) call below.
        descriptionView = new TextView(getContext());
        descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(11));

        addTextColorBinding(descriptionView, "default_commentstext_gray");
        descriptionRow.addView(descriptionView);



        ArrayList<UI4ItemSelectListView.ItemData> itemDataList = new ArrayList<>();
        itemDataList.add(new UI4ItemSelectListView.ItemData(0, "evmeza_pdf_whole.png", ResourceUtil.getString(R.string.evmeza_pdf_whold_page)));
        itemDataList.add(new UI4ItemSelectListView.ItemData(1, "evmeza_pdf_spilt.png", ResourceUtil.getString(R.string.evmeza_pdf_spilt_page)));
        // The second argument pre-selects item 0. The listener is attached only afterwards, so
        // onItemSelected(0) below sets the matching index and text directly.
        selectorUi.setItems(itemDataList, 0);
        selectorUi.setSelectedItemListener(this);

        // set description text
        onItemSelected(0);

        // The button gets the dialog's standard margin on both sides and a 30dp gap above it.
        LinearLayout.LayoutParams lp = createButtonParams(getButtonMarginWithDialog(), getButtonMarginWithDialog());
        lp.topMargin = DimenUtil.dpToPx(30);

        addCenteredRow();
        // yesButtonId is the id a ButtonClickListener receives for this button.
        addButton(ResourceUtil.getString(R.string.evmeza_pdf_start), BaseDialogLayer.yesButtonId, lp);

        // Runs last, after the button has been added.
        applyButtonColors();
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    @Override
    public void onItemSelected(int position) {
        selectIndex = position;
        if (descriptionView != null) {
            // Positions other than 0 and 1 still update selectIndex but leave the previous text in
            // place.
            if (position == 0) {
                descriptionView.setText(ResourceUtil.getString(R.string.evmeza_pdf_desc_whole));
            } else if (position == 1) {
                descriptionView.setText(ResourceUtil.getString(R.string.evmeza_pdf_desc_spilt));
            }
        }
    }
}
