/*
 * Builds a white card with rounded corners, made of a header row and a grid below it. The header
 * holds a bold title that takes the spare width and a pale blue pill with a blue label and an
 * arrow. Below the header is a RecyclerView in a four-column grid that cannot scroll on its own.
 * setListener stores the listener, and onMoreArrowClick casts it to SKMainPagePresenter to report
 * a click on the more pill.
 */
package com.meltabex.homepage.view.main.headnavi.fashion;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.meltabex.homepage.model.navi.SKHomeNaviConfig;
import com.meltabex.homepage.view.main.NaviItemClickListener;
import com.meltabex.homepage.view.main.SKMainPagePresenter;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class SKFashionNaviBodyView extends LinearLayout {

    /**
     * Must be an SKMainPagePresenter when onMoreArrowClick runs, or the cast there throws.
     */
    private NaviItemClickListener listener;

    public SKFashionNaviBodyView(@NonNull Context context) {
        super(context);
        setOrientation(VERTICAL);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        LayoutParams headerLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int screenDensity = ResourceUtil.screenDensity;
        // 14dp gap above the header row.
        headerLp.topMargin = DimenUtil.dpToPx(14);
        addView(header, headerLp);
        TextView textView = new TextView(context);
        textView.setTextSize(18);
        textView.setTextColor(0xCC000000);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setLines(1);
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams textViewLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textViewLp.gravity = Gravity.CENTER;
        // With weight 1, the title takes the width left after the pill, which keeps the pill
        // pushed to the right edge of the row.
        textViewLp.weight = 1.0F;
        textViewLp.leftMargin = DimenUtil.dpToPx(16);
        header.addView(textView, textViewLp);

        LinearLayout more = new LinearLayout(context);
        more.setOrientation(HORIZONTAL);
        // Padding is uneven: 10dp before the label and 2dp after the arrow.
        more.setPadding(DimenUtil.dpToPx(10), 0, DimenUtil.dpToPx(2), 0);
        int r = DimenUtil.dpToPx(4);
        // The pill has 4dp corners and a light blue fill.
        more.setBackgroundDrawable(ResourceUtil.createRoundRectDrawable(r, r, r, r, 0xFFE7EEFF));
        // The pill has a fixed 22dp height, and its label and arrow are centred vertically inside
        // it.
        LinearLayout.LayoutParams moreLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(22));
        moreLp.gravity = Gravity.CENTER_HORIZONTAL;
        moreLp.rightMargin = DimenUtil.dpToPx(16);
        header.addView(more, moreLp);

        TextView textView1 = new TextView(context);
        textView1.setTextSize(12);
        textView1.setTypeface(Typeface.DEFAULT_BOLD);
        textView1.setTextColor(0xFF0D53FF);
        textView1.setLines(1);
        LinearLayout.LayoutParams lp0 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp0.gravity = Gravity.CENTER_VERTICAL;
        more.addView(textView1, lp0);

        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.sk_home_head_navi_more_arrow);
        // The arrow is a fixed 16dp square.
        LinearLayout.LayoutParams imgLp = new LinearLayout.LayoutParams(DimenUtil.dpToPx(16), DimenUtil.dpToPx(16));
        imgLp.gravity = Gravity.CENTER_VERTICAL;
        more.addView(imageView, imgLp);

        RecyclerView card = new RecyclerView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The grid has a 14dp gap below the header and a 20dp gap before the card's bottom edge.
        lp.topMargin = DimenUtil.dpToPx(14);
        lp.bottomMargin = DimenUtil.dpToPx(20);
        addView(card, lp);
        // The grid uses 4 spans per row, so 10 items fill rows of 4, 4 and 2; scrolling is
        // disabled in both directions, leaving it to the enclosing container.
        card.setLayoutManager(new GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        });

        // The whole card gets 8dp rounded corners with an opaque white fill.
        int radius = DimenUtil.dpToPx(8);
        setBackgroundDrawable(ResourceUtil.createRoundRectDrawable(radius, radius, radius, radius, 0xFFFFFFFF));
    }

    /**
     * Passes the clicked body config to the presenter's onNaviMoreClick; the view argument is not
     * used.
     */
    private void onMoreArrowClick(SKHomeNaviConfig.Body body, View view) {
        ((SKMainPagePresenter) listener).onNaviMoreClick(body);
    }

    public void setListener(NaviItemClickListener listener) {
        this.listener = listener;
    }
}
