/*
 * Shows a vertical header for a directory. It has a title row with a tappable link and an arrow on
 * its right, then a path line of up to two lines built from path segments, then a 1dp divider.
 * Tapping the link asks the viewer held by the listener to refresh, so a listener has to be set
 * before the link is tapped. setMoreVisible shows or hides the link group, and setPath rewrites
 * the path text.
 */
package com.meltabex.file.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.List;

import file.browser.PathSegment;

import app.sysinfo.DimenUtil;

public class SKPathIndicatorView extends LinearLayout {

    private final TextView pathView;
    private final FrameLayout moreContainer;
    /**
     * Has to be an ExportDirRef when the link is tapped, because the click handler casts it to
     * reach the viewer; a null listener or any other listener type fails there.
     */
    private PathListener listener;
    public SKPathIndicatorView(Context context) {
        super(context);
        // HORIZONTAL is 0, so this sets orientation 1, which is VERTICAL: the title row, path and
        // divider stack from top to bottom.
        setOrientation(HORIZONTAL + 1);
        FrameLayout titleContainer = new FrameLayout(context);
        {
            TextView title = new TextView(context);
            title.setTextColor(0xFF999999);
            title.setText(ResourceUtil.getString(R.string.SKPathIndicatorView_19116670));
            title.setTextSize(12);
            title.setGravity(Gravity.CENTER_VERTICAL);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // The gravity flags occupy separate bits, so adding them gives the same value as
            // combining them with a bitwise or.
            lp.gravity = Gravity.LEFT + Gravity.CENTER_VERTICAL;
            lp.leftMargin = DimenUtil.dpToPx(20);
            titleContainer.addView(title, lp);

            LayoutParams llp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            llp.topMargin = DimenUtil.dpToPx(4);
            llp.bottomMargin = DimenUtil.dpToPx(8);
            addView(titleContainer, llp);
        }
        moreContainer = new FrameLayout(context);
        {
            TextView desc = new TextView(context);
            desc.setText(ResourceUtil.getString(R.string.SKPathIndicatorView_dd67fe33));
            desc.setTextColor(0xFF0D53FF);
            desc.setTextSize(12);
            desc.setPadding(0, 0, DimenUtil.dpToPx(32), 0);
            desc.setGravity(Gravity.CENTER);
            desc.setOnClickListener(v -> {
                // The listener is read when the link is tapped, not when it is built, so
                // setListener may be called after construction.
                SKExportDirViewer.requestRefresh(((ExportDirRef) listener).viewer);
            });
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.RIGHT + Gravity.CENTER_VERTICAL;
            moreContainer.addView(desc, lp);

            ImageView icon = new ImageView(context);
            FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(DimenUtil.dpToPx(16), DimenUtil.dpToPx(16));
            lp1.rightMargin = DimenUtil.dpToPx(16);
            lp1.gravity = Gravity.RIGHT + Gravity.CENTER_VERTICAL;
            icon.setImageDrawable(ResourceUtil.getDrawable("share_more_arrow.png"));
            moreContainer.addView(icon, lp1);

            FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp2.gravity = Gravity.RIGHT + Gravity.CENTER_VERTICAL;
            // Added inside the title row rather than to this layout, so it sits at the right end
            // of the title line instead of taking a line of its own.
            titleContainer.addView(moreContainer, lp2);
        }
        pathView = new TextView(context);
        pathView.setTextColor(0xFF999999);
        pathView.setTextSize(12);
        pathView.setGravity(Gravity.CENTER_VERTICAL);
        // Long paths wrap to at most two lines.
        pathView.setMaxLines(2);
        {
            LayoutParams llp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            llp.gravity = Gravity.LEFT + Gravity.CENTER_VERTICAL;
            llp.leftMargin = DimenUtil.dpToPx(20);
            llp.rightMargin = DimenUtil.dpToPx(20);
            llp.bottomMargin = DimenUtil.dpToPx(14);
            addView(pathView, llp);
        }

        View line = new View(context);
        line.setBackgroundColor(0xFFF7F7F7);
        {
            LayoutParams llp = new LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(1));
            llp.leftMargin = DimenUtil.dpToPx(20);
            llp.rightMargin = DimenUtil.dpToPx(20);
            addView(line, llp);
        }
    }

    /**
     * GONE, unlike INVISIBLE, also frees the space the link took in the title row.
     */
    public void setMoreVisible(boolean visible) {
        moreContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Joins segment names with "/" and adds no leading or trailing slash: segments a, b and c
     * become a/b/c, and an empty list clears the text.
     */
    public void setPath(List<PathSegment> seg) {
        final StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < seg.size(); i++) {
            final PathSegment segment = seg.get(i);
            buffer.append(segment.name);
            if (i != seg.size() - 1) {
                buffer.append("/");
            }
        }
        pathView.setText(buffer);
    }

    public void setListener(PathListener listener) {
        this.listener = listener;
    }

    public interface PathListener {

    }
}
