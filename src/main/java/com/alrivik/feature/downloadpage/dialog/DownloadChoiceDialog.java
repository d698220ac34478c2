/*
 * Builds a dialog offering a choice of download routes, laid out according to a type string. The
 * constructor adds to contentLayout a title row with an icon, a row holding a description, and one
 * or two large route rows. For types "3" and "4" the description row also holds a text link. The
 * text link and the route rows reuse two shared view ids. onClick reports any of them to the
 * listener by id and dismisses the dialog unless the listener handles the click. The title, icon
 * and description are filled in afterwards through the setters.
 */
package com.alrivik.feature.downloadpage.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.AbsProDialog;
import com.alrivik.ui.prodialog.DialogButton;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.prodialog.ThemeChangeListener;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.IconTextView;
import com.alrivik.ui.widget.auto.theme.ATTextView;

import app.sysinfo.DimenUtil;

public class DownloadChoiceDialog extends DownloadThreadDialog implements DownloadDirDialog {
    /**
     * These ids are generated once at class initialisation and shared by the route rows and the
     * text link. The listener receives only the id, so it cannot tell which of two views with the
     * same id was tapped.
     */
    public static final int thirdPartyButtonId = View.generateViewId();
    public static final int offlineButtonId = View.generateViewId();
    private ATTextView descView;
    private ATTextView offlineButton;
    private String type;
    private IconTextView titleView;

    public DownloadChoiceDialog(Context context, String choiceType) {
        super(context, 0);
        this.type = choiceType;
        this.titleView = new IconTextView(getContext());
        int i = ResourceUtil.currentTheme;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, DimenUtil.dpToPx(50.0f));
        layoutParams.topMargin = (int) ResourceUtil.getDimension(R.dimen.common_dialog_margin_top);
        this.titleView.getTextView().setEllipsize(TextUtils.TruncateAt.MIDDLE);
        this.contentLayout.addView(this.titleView, layoutParams);
        FrameLayout frameLayout = new FrameLayout(getContext());
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, -2);
        layoutParams2.topMargin = (int) ResourceUtil.getDimension(R.dimen.common_dialog_margin_top);
        this.contentLayout.addView(frameLayout, layoutParams2);
        // Type "4" adds a text link to offline download and type "3" a link to third-party
        // download, in each case the route its own button row does not offer.
        boolean linksOffline = "4".equals(this.type);
        boolean linksThirdParty = "3".equals(this.type);
        if (linksOffline || linksThirdParty) {
            String linkText = linksOffline ? "离线下载" : "第三方应用下载";
            // The link takes the id of the route it stands for, so its clicks reach the listener
            // just as the matching button's would.
            int linkId = linksOffline ? offlineButtonId : thirdPartyButtonId;
            FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(-2, -2);
            layoutParams3.gravity = 21;
            Context context2 = getContext();
            ATTextView aTTextView = new ATTextView(context2);
            // offlineButton holds whichever link was made, offline or third-party, and stays null
            // for every other type.
            this.offlineButton = aTTextView;
            aTTextView.setId(linkId);
            this.offlineButton.setTextColor(ResourceUtil.getColor("default_purpleblue"));
            this.offlineButton.setTextSize(0, (float) DimenUtil.dpToPx(14.0f));
            this.offlineButton.setText(linkText);
            this.offlineButton.getPaint().setFakeBoldText(true);
            this.offlineButton.setOnClickListener(this);
            frameLayout.addView(this.offlineButton, layoutParams3);
        }
        Context context3 = getContext();
        ATTextView aTTextView2 = new ATTextView(context3);
        this.descView = aTTextView2;
        aTTextView2.getPaint().setFakeBoldText(true);
        this.descView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
        this.descView.setTextSize(0, (float) DimenUtil.dpToPx(14.0f));
        // descView shares the FrameLayout with the link, so the two sit in the same row.
        frameLayout.addView(this.descView, new FrameLayout.LayoutParams(-2, -2));
        // Type "1" shows both routes, with the highlighted third-party button first and an
        // unhighlighted offline row below it. Types "2" and "3" show only a highlighted offline
        // row. Type "4", any other value and null show only a highlighted third-party button.
        if ("1".equals(this.type)) {
            addThirdPartyButton(true, false);
            addOfflineRow(false, false);
        } else if ("2".equals(this.type)) {
            addOfflineRow(true, true);
        } else if ("3".equals(this.type)) {
            addOfflineRow(true, true);
        } else if ("4".equals(this.type)) {
            addThirdPartyButton(true, true);
        } else {
            addThirdPartyButton(true, true);
        }
        onThemeChanged();
    }

    /**
     * highlight picks the highlighted colours, firstRow the larger top margin used when the row comes
     * first.
     */
    private void addOfflineRow(final boolean highlight, boolean firstRow) {
        // The row takes offlineButtonId and this dialog as its click listener, so a tap flows into
        // onClick the same way a button press does.
        final LinearLayout linearLayout = new LinearLayout(this.mContext);
        linearLayout.setId(offlineButtonId);
        linearLayout.setOrientation(1);
        linearLayout.setOnClickListener(this);
        int padding = (int) ResourceUtil.getDimension(R.dimen.dialog_common_item_inner_margin);
        linearLayout.setMinimumHeight((int) ResourceUtil.getDimension(R.dimen.dialog_button_height));
        linearLayout.setPadding(0, padding, 0, padding);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
        layoutParams.gravity = 17;
        final TextView textView = new TextView(this.mContext);
        textView.setSingleLine();
        textView.setText("离线下载");
        textView.getPaint().setFakeBoldText(true);
        textView.setTextSize(0, AbsProDialog.BUTTON_TEXT_SIZE);
        linearLayout.addView(textView, layoutParams);
        final TextView textView2 = new TextView(this.mContext);
        textView2.setText("网盘极速云播  不占手机空间");
        textView2.setSingleLine();
        textView2.setTextSize(0, (float) ((int) ResourceUtil.getDimension(R.dimen.common_subtext_size)));
        linearLayout.addView(textView2, layoutParams);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-2, -2);
        layoutParams2.weight = 1.0f;
        layoutParams2.leftMargin = getButtonMarginWithDialog();
        layoutParams2.rightMargin = getButtonMarginWithDialog();
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-1, -2);
        layoutParams3.bottomMargin = (int) ResourceUtil.getDimension(R.dimen.dialog_button_padding_margin_bottom);
        if (firstRow) {
            layoutParams3.topMargin = (int) ResourceUtil.getDimension(R.dimen.dialog_button_padding_margin_top);
        } else {
            layoutParams3.topMargin = (int) ResourceUtil.getDimension(R.dimen.dialog_button_padding_inner_margin_top);
        }
        addNewRow(16, layoutParams3).addView(linearLayout, layoutParams2);
        // The colours are built inside a theme listener rather than once, so each theme change
        // rebuilds them from the current theme.
        this.mThemeChangeableWidgets.add(new ThemeChangeListener() {
            @Override
            public void onThemeChanged() {
                int pressedColor;
                int normalColor;
                if (highlight) {
                    pressedColor = ResourceUtil.getColorWithAlpha("default_light_blue", 0.6f);
                    normalColor = ResourceUtil.getColor("default_light_blue");
                    textView.setTextColor(ResourceUtil.getColor("default_purpleblue"));
                    textView2.setTextColor(Color.parseColor("#999ECA"));
                } else {
                    pressedColor = ResourceUtil.getColorWithAlpha("default_button_gray", 0.6f);
                    normalColor = ResourceUtil.getColor("default_button_gray");
                    textView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
                    textView2.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
                }
                // The single-entry state set gets the pressed colour at 60% alpha. The empty set
                // added second matches every state, and because the first match wins, it must stay
                // last or it would hide the pressed entry.
                StateListDrawable stateListDrawable = new StateListDrawable();
                int[] iArr = {16842919};
                int radius = DimenUtil.dpToPx(12.0f);
                stateListDrawable.addState(iArr, ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius, pressedColor));
                int[] iArr2 = new int[0];
                int radius2 = DimenUtil.dpToPx(12.0f);
                stateListDrawable.addState(iArr2, ResourceUtil.getRoundRectDrawable(radius2, radius2, radius2, radius2, normalColor));
                linearLayout.setBackground(stateListDrawable);
            }
        });
    }

    /**
     * Unlike addOfflineRow, this sets a bottom margin only when lastRow is true. With highlight
     * false, the button keeps the dialog's default colours.
     */
    private void addThirdPartyButton(boolean highlight, boolean lastRow) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
        layoutParams.weight = 1.0f;
        layoutParams.leftMargin = getButtonMarginWithDialog();
        layoutParams.rightMargin = getButtonMarginWithDialog();
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, -2);
        layoutParams2.topMargin = (int) ResourceUtil.getDimension(R.dimen.dialog_button_padding_margin_top);
        if (lastRow) {
            layoutParams2.bottomMargin = (int) ResourceUtil.getDimension(R.dimen.dialog_button_padding_margin_bottom);
        }
        ProDialog4 addNewRow = addNewRow(16, layoutParams2);
        int buttonId = thirdPartyButtonId;
        addNewRow.addButton("第三方应用下载", buttonId, layoutParams);
        DialogButton buttonById = getButtonById(buttonId);
        if (highlight) {
            buttonById.setColors(ResourceUtil.getColorWithAlpha("default_light_blue", 0.6f), ResourceUtil.getColor("default_light_blue"));
            buttonById.setTextColor(ResourceUtil.getColor("default_purpleblue"));
        }
    }

    @Override // com.alrivik.feature.downloadpage.dialog.DownloadDirDialog
    public String getFileTitle() {
        return this.titleView.getText().toString();
    }

    @Override
    public void onClick(View view) {
        boolean handled;
        // The listener is given only the view's id. Returning true from it keeps the dialog open.
        DialogClickListener dialogClickListener = this.mClickListener;
        if (dialogClickListener != null) {
            handled = dialogClickListener.onDialogClick(this, view.getId(), null);
        } else {
            handled = false;
        }
        int id = view.getId();
        // The dialog dismisses only for the two standard slots and the two route ids. A click on
        // any other id leaves it open even when the listener does not handle it.
        if (!handled && (id == ProDialog4.secondSlotId || id == ProDialog4.thirdSlotId || id == thirdPartyButtonId || id == offlineButtonId)) {
            dismiss();
        }
    }

    public void setDescClickListener(View.OnClickListener onClickListener) {
        this.descView.setOnClickListener(onClickListener);
    }

    /**
     * descriptionText is passed as a format argument, so a % in it stays literal. For an opaque
     * colour 0xFF333333, toHexString gives "ff333333" and substring(2) leaves "333333".
     */
    public void setDescription(String descriptionText) {
        // The resulting text is descriptionText, then a separator glyph in the cutting-line
        // colour, then the download_update_dialog_desc string in the main text colour, with two
        // non-breaking spaces between the parts.
        Spanned spanned = Html.fromHtml(String.format("%s&nbsp;&nbsp;<font color='%s'>\u16c1</font>&nbsp;&nbsp;<font color='%s'>%s</font>", descriptionText,
                "#" + Integer.toHexString(ResourceUtil.getColor("default_cutting_line")).substring(2),
                "#" + Integer.toHexString(ResourceUtil.getColor("default_maintext_gray")).substring(2),
                ResourceUtil.getString(R.string.download_update_dialog_desc)));
        this.descView.setText(spanned);
    }

    public void setDialogTitle(String title) {
        this.titleView.setText(title);
    }

    public void setIcon(Drawable drawable) {
        this.titleView.setIconDrawable(drawable);
    }

    /**
     * setMessage writes to the same title view as setDialogTitle, so whichever runs last wins, and
     * getFileTitle returns that text.
     */
    @Override // com.alrivik.feature.downloadpage.dialog.DownloadDirDialog
    public void setMessage(CharSequence charSequence) {
        this.titleView.setText(charSequence);
    }

    @Override // com.alrivik.feature.downloadpage.dialog.DownloadDirDialog
    public void setPath(CharSequence charSequence) {
    }
}
