/*
 * Shows the view model's tags as one scrollable line of chips, preceded by a fixed add-tag chip,
 * and tapping any chip posts a rename event. bind wires it up. Recommended tags decide whether the
 * row is visible, while the tag list decides which chips it holds. Each tag list update rebuilds
 * every chip from scratch.
 */
package com.alrivik.feature.study.shareexport;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.lifecycle.LifecycleOwner;

import app.sysinfo.DimenUtil;
import com.bririlin.browser.R;
import com.alrivik.feature.study.shareexport.viewmodel.ShareExportViewModel;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class ShareExportTagRowView extends HorizontalScrollView {
    /**
     * Sole child of the scroll view, holding the chips left to right; it wraps its content so the
     * row can grow wider than the screen and scroll.
     */
    private LinearLayout container;

    private ShareExportViewModel viewModel;
    private LifecycleOwner lifecycleOwner;

    public ShareExportTagRowView(Context context) {
        super(context);
        // Both constructors build the same container and hide the horizontal scroll bar.
        setHorizontalScrollBarEnabled(false);

        container = new LinearLayout(getContext());

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(container, layoutParams);
    }

    public ShareExportTagRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);

        container = new LinearLayout(getContext());

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(container, layoutParams);
    }

    private void renderTags(List<ShareExportViewModel.TagItem> tagItems) {

        // Clearing first makes each call a full rebuild, so no stale chips remain.
        container.removeAllViews();

        List<ShareExportViewModel.TagItem> source;
        // Copies the list so that inserting the add chip does not change the list held by the view
        // model; null becomes an empty list, which gives a row with only the add chip.
        source = tagItems == null ? new ArrayList<ShareExportViewModel.TagItem>() : new ArrayList<>(tagItems);

        final ShareExportViewModel.TagItem manageItem = new ShareExportViewModel.TagItem();
        manageItem.text = ResourceUtil.getString(R.string.sk_tag);
        manageItem.selected = false;
        manageItem.addButton = true;
        // The add chip always comes first. Example: tags A and B yield the add chip, then A, then
        // B, each followed by an 8dp margin.
        source.add(0, manageItem);

        for (ShareExportViewModel.TagItem item : source) {
            // Items that are null or have empty text get no chip, and this applies to the add chip
            // too if its string is empty.
            if (item == null || TextUtils.isEmpty(item.text)) {
                continue;
            }
            ShareExportTagRowItemView itemView = new ShareExportTagRowItemView(getContext());
            itemView.setTag(item);
            itemView.setText(item.text);
            itemView.setSelected(item.selected);
            if (item.addButton) {
                itemView.setLeftIcon(ResourceUtil.getDrawable("icon_plus.png"));
            } else {
                itemView.setLeftIcon(null);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtil.dp(24));
            params.rightMargin = DimenUtil.dp(8);
            container.addView(itemView, params);

            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every chip, whether a tag or the add chip, posts the same rename event with
                    // a null payload; bind must have set viewModel first.
                    viewModel.getRenameLiveData().postEvent(null);
                }
            });
        }
    }

    public void bind(ShareExportViewModel viewModel, LifecycleOwner lifecycleOwner) {
        this.viewModel = viewModel;
        this.lifecycleOwner = lifecycleOwner;

        // Visibility follows the recommended tags only: a non-empty list shows the row, an empty
        // one hides it, and an unset value leaves it unchanged.
        if (this.viewModel.getRecommendTags().getValue() != null) {
            List<ShareExportViewModel.TagItem> tagItems = this.viewModel.getRecommendTags().getValue();
            if (tagItems != null && !tagItems.isEmpty()) {
                setVisibility(VISIBLE);
            } else {
                setVisibility(GONE);
            }
        }

        // Renders right away only when select-all is exactly TRUE; otherwise the observer below
        // renders once LiveData delivers a value.
        if (this.viewModel.getSelectAll().getValue() == Boolean.TRUE) {
            renderTags(this.viewModel.getTagItems().getValue());
        }

        // LiveData hands a new observer the latest set value once the owner is active, and then
        // every later change; each one triggers a full rebuild.
        this.viewModel.getTagItems().observe(this.lifecycleOwner, tagItems -> {

            renderTags(tagItems);
        });

        this.viewModel.getRecommendTags().observe(this.lifecycleOwner, tagItems -> {
            if (tagItems != null && !tagItems.isEmpty()) {
                setVisibility(VISIBLE);
            } else {
                setVisibility(GONE);
            }
        });
    }

}
