/*
 * Shows a two-choice dialog for the save format: a title and subtitle row, then a column of two
 * tappable cards, PDF at index 0 and image at index 1. A click on either card lands in the
 * dialog's own onClick. That method finds the session behind the registered listener, starts the
 * matching save path and reports the choice. If no listener has been set through
 * setOnSelectItemListener, a card tap goes no further than the base class's onClick.
 */
package com.alrivik.feature.webwindow.evmeza;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sysinfo.DimenUtil;
import evmeza.stat.EvmeZaStatReporter;
import com.bririlin.browser.R;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.dialoglayer.BaseDialogLayer;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.alrivik.util.ColorUtil;

public class EvmeZaSelectDialog extends BaseDialogLayer {

    /**
     * Null until setOnSelectItemListener is called; onClick checks for null before using it.
     */
    private SelectListener listener;

    public EvmeZaSelectDialog(Context context, AbsWindow dialogHost) {
        super(context, dialogHost);
        addCenteredRow();
        LinearLayout row = getCurrentRow();
        row.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(getContext());
        titleView.setText(ResourceUtil.getString(R.string.evmeza));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getTextSizePx(20));
        titleView.getPaint().setFakeBoldText(true);
        titleView.setPadding(DimenUtil.dpToPx(30), DimenUtil.dpToPx(30), DimenUtil.dpToPx(30), 0);
        addTextColorBinding(titleView,"default_maintext_gray");
        row.addView(titleView);
        TextView subtitleView = new TextView(getContext());
        subtitleView.setText(ResourceUtil.getString(R.string.evmeza_select_format));
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getTextSizePx(14));
        subtitleView.setPadding(DimenUtil.dpToPx(30), DimenUtil.dpToPx(20), DimenUtil.dpToPx(30), 0);
        addTextColorBinding(subtitleView,"default_maintext_gray");
        row.addView(subtitleView);
        addCenteredRow();
        row = getCurrentRow();
        row.setOrientation(LinearLayout.VERTICAL);
        // The row padding frames the cards. Both cards share one lp instance, so each is 70dp tall
        // with 10dp above and below.
        row.setPadding(DimenUtil.dpToPx(30), DimenUtil.dpToPx(10), DimenUtil.dpToPx(30), DimenUtil.dpToPx(40));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(70));
        lp.topMargin = DimenUtil.dpToPx(10);
        lp.bottomMargin = DimenUtil.dpToPx(10);
        // These index values must match the branches in onClick: 0 opens the PDF dialog and 1
        // saves a picture.
        SelectItemView pdfItem = new SelectItemView(getContext(),0, "evmeza_pdf.png", "PDF");
        // The dialog itself is the click listener, so card taps go through onClick below.
        pdfItem.setOnClickListener(this);
        addToRow(pdfItem, lp);
        SelectItemView imageItem = new SelectItemView(getContext(), 1, "evmeza_image.png", "长图");
        imageItem.setOnClickListener(this);
        addToRow(imageItem, lp);
    }

    @Override
    public void onClick(View view) {
        // Base handling runs first for every view, including the dialog's own buttons.
        super.onClick(view);
        if(view  instanceof  SelectItemView){
            if(listener!=null){
                int index = ((SelectItemView) view).getIndex();
                // The listener must be a EvmeZaSession.EvmeZaSessionListener, because any other
                // SelectListener fails this cast.
                EvmeZaSession session = ((EvmeZaSession.EvmeZaSessionListener) listener).session;
                // Stays empty for any index other than 0 or 1, and the report is still sent with
                // that empty type.
                String type = "";
                if (index == 0) {
                    session.showPdfSelectDialog();
                    type="pdf";
                } else if (index == 1) {
                    session.savePicture();
                    type="pic";
                }
                // Reported only after the chosen save path has started, using the same session.
                EvmeZaStatReporter.reportSaveAsFormatSelectClick(session, type);
            }
        }
    }

    /**
     * A single card: an icon loaded from iconName at 32dp square, then a bold title 20dp to its
     * right, all on a grey background with 12dp rounded corners. Its index is the only state
     * onClick reads.
     */
    private class SelectItemView extends LinearLayout {
        private final int index;
        public SelectItemView(Context context, int index,String iconName, String title) {
            super(context);
            this.index = index;
            final int margin = DimenUtil.dpToPx(20);
            final int defaultColor = ResourceUtil.defaultColor;
            setPadding(margin, 0, margin, 0);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(12), ColorUtil.getColor("default_button_gray")));
            ImageView imageView = new ImageView(getContext());
            addView(imageView, new LinearLayout.LayoutParams(DimenUtil.dpToPx(32), DimenUtil.dpToPx(32)));
            imageView.setImageDrawable(ResourceUtil.getDrawable(iconName));
            TextView titleTextView = new TextView(getContext());
            titleTextView.setText( title);
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getTextSizePx(16));
            titleTextView.getPaint().setFakeBoldText(true);
            addTextColorBinding(titleTextView,"default_maintext_gray");
            LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            titleLp.leftMargin = margin;
            addView(titleTextView, titleLp);
        }
        public int getIndex() {
            return index;
        }
    }

    /**
     * Replaces any earlier listener; passing null makes card taps do nothing beyond the base
     * handling.
     */
    public void setOnSelectItemListener(SelectListener listener){
        this.listener=listener;
    }


    /**
     * This is an empty marker interface. onClick only works with
     * EvmeZaSession.EvmeZaSessionListener.
     */
    public interface SelectListener {

    }

}
