/*
 * Wraps a TagFlowLayout, placed inside an inflated layout, together with a down button whose
 * rotated icon shows the expand state. setExpand switches between showing every line of tags and
 * showing a single line, and decides whether the down button appears. onTagsChanged makes the view
 * visible and either creates the flow's adapter or refreshes it for a non-empty list.
 */
package com.alrivik.feature.study.shareexport;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.alrivik.feature.study.shareexport.viewmodel.ShareExportViewModel;
import com.alrivik.ui.flowlayout.FlowLayoutAdapter;
import com.alrivik.ui.flowlayout.TagFlowLayout;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

public class ShareExportTagView extends FrameLayout {
    private TagFlowLayout tagFlow;
    private LinearLayout container;

    private FrameLayout downButton;
    private ImageView downShadow;
    private ImageView downIcon;

    public ShareExportTagView(@NonNull Context context) {
        super(context);
        initView();
    }

    public ShareExportTagView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Inflated without a parent, then added with default FrameLayout params.
        View itemView = View.inflate(getContext(), R.layout.camera_share_export_tagview, null);
        addView(itemView);

        container = itemView.findViewById(R.id.tagflow_container);
        tagFlow = new TagFlowLayout(getContext());
        tagFlow.setStackFromBottom(false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The flow is created in code and added to the layout's container at full width and
        // wrapped height.
        container.addView(tagFlow, params);

        downButton = itemView.findViewById(R.id.tagflow_down_btn);
        downShadow = itemView.findViewById(R.id.tagflow_down_shadow);
        downIcon = itemView.findViewById(R.id.tagflow_down_icon);

        downShadow.setImageDrawable(ResourceUtil.getDrawable("icon_down_shadow.png"));
        downIcon.setImageDrawable(ResourceUtil.getDrawable("icon_down.png"));
    }

    private void onDownClicked(View view) {
        throw null;
    }

    /**
     * 标签改变回调
     */
    private void onTagsChanged(List<ShareExportViewModel.TagItem> tagItems) {
        // A null or empty list returns early and leaves the current visibility and adapter as they
        // are.
        if (tagItems == null || tagItems.isEmpty()) {
            return;
        }

        setVisibility(VISIBLE);

        FlowLayoutAdapter adapter = tagFlow.getAdapter();
        // The adapter is created from the first non-empty list; after that, only a data-changed
        // notification is sent.
        if (adapter == null) {
            tagFlow.setAdapter(new ShareExportViewModel.TagFlowAdapter(tagItems, null, 0));
        } else {
            adapter.notifyDataChanged();
        }

        throw null;
    }

    /**
     * 标签展开回调
     */
    private void onExpandChanged(Boolean expand) {
        setExpand(expand);
    }

    private void setExpand(boolean expand) {
        // -1 removes the line limit; the button stays visible, with its icon turned 180 degrees.
        if (expand) {
            tagFlow.setMaxLines(-1);
            downButton.setVisibility(VISIBLE);
            downIcon.setRotation(180);
        } else {
            tagFlow.setMaxLines(1);
            // Posted rather than run inline, so the line count is read on a later pass instead of
            // straight after setMaxLines; the button shows, with the icon unrotated, only when
            // getLineCount reports more than one line.
            ThreadManager.post(2, () -> {
                if (tagFlow.getLineCount() > 1) {
                    downButton.setVisibility(VISIBLE);
                    downIcon.setRotation(0);
                } else {
                    downButton.setVisibility(GONE);
                }
            });
        }
        FlowLayoutAdapter adapter = tagFlow.getAdapter();
        if (adapter != null) {
            adapter.notifyDataChanged();
        }
    }

}
