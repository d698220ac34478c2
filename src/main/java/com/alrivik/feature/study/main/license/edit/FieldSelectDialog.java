/*
 * Builds a dialog on top of BaseProDialog with three rows: a title, a height-capped scrolling
 * column of fieldCount bold, centred option labels with inset dividers between them, and a cancel
 * button. When the view model's card has a license type with at least two step configs, the first
 * two labels are replaced by prefixed guide titles taken from those configs. Each option gets a
 * PageSelectClickListener built from the dialog, the view model, the card's slots-per-page count
 * and the option view. Cancel gets a DialogDismissListener, and all of this is wired inside the
 * constructor.
 */
package com.alrivik.feature.study.main.license.edit;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.license.LicenseType;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.scrollview.ScrollViewWithMaxHeight;

import app.util5.StringUtils2;
import app.sysinfo.DimenUtil;

import java.util.ArrayList;
import java.util.List;

public class FieldSelectDialog extends BaseProDialog {
    /**
     * Number of option rows created; only indexes 0 to 7 have label strings, so rows past the
     * eighth get no text.
     */
    private final int fieldCount;
    private TextView titleView;
    private TextView cancelView;
    /**
     * Option views in display order; each list position equals the tag set on that view.
     */
    private List<TextView> optionViews = new ArrayList<>();

    /**
     * licenseCardEditViewModel must be non-null. Its card may be null, which skips the
     * relabelling, but the card is still passed to getSlotsPerPage.
     */
    public FieldSelectDialog(Context context, LicenseCardEditViewModel licenseCardEditViewModel, int fieldCount) {
        super(context);
        this.fieldCount = fieldCount;
        // The title row is added with empty text and then fetched back through getTitle, so that
        // its padding and text can be set directly.
        addNewRow().addTitle("");
        titleView = getTitle();
        titleView.setPadding(DimenUtil.dpToPx(20), DimenUtil.dpToPx(20), DimenUtil.dpToPx(30),  DimenUtil.dpToPx(28));
        titleView.setText(ResourceUtil.getString(R.string.IDCardClipSelectDialog_b1a6e149));
        int optionHeight = DimenUtil.dpToPx(40);
        int gapHeight = DimenUtil.dpToPx(19.5f);
        // Caps the list at four and a half option rows plus eight divider margins (four dividers,
        // top and bottom), ignoring the 1dp lines: 40 × 4.5 + 19.5 × 8 = 336dp before pixel
        // rounding. Five options already need 200 + 4 × 40 = 360dp, so they exceed the cap.
        int maxHeight = (int) (optionHeight * 4.5f + gapHeight * 8);
        ScrollViewWithMaxHeight scrollViewWithMaxHeight = new ScrollViewWithMaxHeight(getContext());
        scrollViewWithMaxHeight.setMaxHeight(maxHeight);

        addNewRow().addView(scrollViewWithMaxHeight);
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        scrollViewWithMaxHeight.addView(linearLayout);

        for (int i = 0; i < fieldCount; i++) {
            TextView tv = new TextView(mContext);
            tv.setGravity(Gravity.CENTER);
            tv.getPaint().setFakeBoldText(true);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            if (i == 0) {
                tv.setText(ResourceUtil.getString(R.string.IDCardClipSelectDialog_edit_first));
            } else if (i == 1) {
                tv.setText(ResourceUtil.getString(R.string.IDCardClipSelectDialog_edit_second));
            } else if (i == 2) {
                tv.setText(ResourceUtil.getString(R.string.IDCardClipSelectDialog_edit_third));
            } else if (i == 3) {
                tv.setText(ResourceUtil.getString(R.string.IDCardClipSelectDialog_edit_fourth));
            } else if (i == 4) {
                tv.setText(ResourceUtil.getString(R.string.IDCardClipSelectDialog_edit_fifth));
            } else if (i == 5) {
                tv.setText(ResourceUtil.getString(R.string.IDCardClipSelectDialog_edit_sixth));
            } else if (i == 6) {
                tv.setText(ResourceUtil.getString(R.string.IDCardClipSelectDialog_edit_seventh));
            } else if (i == 7) {
                tv.setText(ResourceUtil.getString(R.string.IDCardClipSelectDialog_edit_eighth));
            }
            tv.setTextColor(ResourceUtil.getColor("popmenu_text_normal"));
            // -1 is MATCH_PARENT, so each option spans the full width at a fixed 40dp height.
            linearLayout.addView(tv, new LinearLayout.LayoutParams(-1, optionHeight));
            // Every option except the last is followed by a divider, and its 19.5dp top and bottom
            // margins are the gaps the height cap counts.
            if (i != fieldCount - 1) {
                //增加分割线
                View divideLine = new View(mContext);
                divideLine.setBackgroundColor(Color.parseColor("#F7F7F7"));
                LinearLayout.LayoutParams divideLineParams = new LinearLayout.LayoutParams(-1, DimenUtil.dpToPx(1));
                divideLineParams.leftMargin = DimenUtil.dpToPx(24);
                divideLineParams.rightMargin = DimenUtil.dpToPx(24);
                divideLineParams.topMargin = gapHeight;
                divideLineParams.bottomMargin = gapHeight;
                linearLayout.addView(divideLine, divideLineParams);
            }
            tv.setTag(i);
            optionViews.add(tv);
        }
        cancelView = new TextView(mContext);
        cancelView.setGravity(Gravity.CENTER);
        cancelView.getPaint().setFakeBoldText(true);
        cancelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        cancelView.setText(ResourceUtil.getString(R.string.IDCardClipSelectDialog_edae9ec8));
        cancelView.setTextColor(ResourceUtil.getColor("popmenu_text_normal"));
        cancelView.setBackgroundResource(R.drawable.license_scan_edit_cancel_bg);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, DimenUtil.dpToPx(50));
        layoutParams.leftMargin = DimenUtil.dpToPx(24);
        layoutParams.rightMargin = DimenUtil.dpToPx(25);
        layoutParams.bottomMargin = DimenUtil.dpToPx(34);
        layoutParams.topMargin = DimenUtil.dpToPx(28);
        addNewRow().addView(cancelView, layoutParams);
        // The current page index selects the first guide, and pageIndex × 2 + 1 selects the
        // second, which is used only when in range. With four configs, page 1 gives index 3 and is
        // used, while page 2 gives 5 and is skipped. The first lookup is unchecked, so the page
        // index must be below the config count.
        if (licenseCardEditViewModel.getCard() != null) {
            LicenseType licenseType = licenseCardEditViewModel.getCard().getLicenseType();
            int stepSize = licenseType.getSteps() != null ? licenseType.getSteps().getConfigs().size() : 0;
            if (licenseType.getSteps() != null && stepSize >= 2) {
                int nextPageIndex = licenseCardEditViewModel.getPageIndex() * 2 + 1;
                LicenseType.ScanGuide scanGuidePre = licenseType.getSteps().getConfigs().get(licenseCardEditViewModel.getPageIndex()).getGuide();
                LicenseType.ScanGuide scanGuideNext = null;
                if (nextPageIndex <= stepSize - 1) {
                    scanGuideNext = licenseType.getSteps().getConfigs().get(nextPageIndex).getGuide();
                }
                // A label is replaced only when its guide title is not blank; option 0 must exist
                // here, and option 1 must exist whenever a next guide title is used.
                if (scanGuidePre != null && !StringUtils2.isBlank(scanGuidePre.getTitle())) {
                    optionViews.get(0).setText(ResourceUtil.getString(R.string.IDCardClipSelectDialog_a59d65d7) + scanGuidePre.getTitle());
                }
                if (scanGuideNext != null && !StringUtils2.isBlank(scanGuideNext.getTitle())) {
                    optionViews.get(1).setText(ResourceUtil.getString(R.string.IDCardClipSelectDialog_c9a51f55) + scanGuideNext.getTitle());
                }
            }
        }
        // Computed once and shared by every option listener.
        int maxCount = LicenseImageUtils.getSlotsPerPage(licenseCardEditViewModel.getCard());
        for (TextView optionView : optionViews) {
            optionView.setOnClickListener(new PageSelectClickListener(this, licenseCardEditViewModel, maxCount, optionView));
        }
        cancelView.setOnClickListener(new DialogDismissListener(this));
    }
}
