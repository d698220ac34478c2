/*
 * A titled tag editor window that inflates three tag flows and fills them from the
 * ShareExportViewModel. It refreshes them whenever the view model's tag items change for the given
 * lifecycle owner. The first flow shows the tag items plus a trailing create-tag button, the
 * second the custom tags and the third the history tags. Both the finish button and the back icon
 * send a window exit event to the UI callbacks when they are set.
 */
package com.alrivik.feature.study.shareexport;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.bririlin.browser.R;
import com.alrivik.feature.study.shareexport.viewmodel.ShareExportViewModel;
import com.alrivik.feature.study.shareexport.viewmodel.ShareExportViewModel.TagFlowAdapter;
import com.alrivik.feature.study.shareexport.viewmodel.ShareExportViewModel.TagItem;
import com.alrivik.ui.flowlayout.TagFlowLayout;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.BaseTitleBarView;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.alrivik.ui.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import app.sysinfo.DimenUtil;

@SuppressLint("ViewConstructor")
public class ShareExportTagWindow extends com.alrivik.ui.widget.BaseTitleBarView implements View.OnClickListener{
    private TagFlowLayout selectTagFlow;
    private TagFlowLayout recommendTagFlow;
    private TagFlowLayout myTagFlow;
    private LinearLayout recommendTagContainer;
    private LinearLayout myTagContainer;
    private TextView finishButton;
    /**
     * Holds all three tag lists; each refresh reads them from here, and nothing is cached in the
     * window.
     */
    private final ShareExportViewModel shareViewModel;
    private final LifecycleOwner lifecycleOwner;

    public ShareExportTagWindow(@NonNull Context context, @NonNull ShareExportViewModel shareViewModel,
            @NonNull LifecycleOwner lifecycleOwner) {
        super(context);
        setWindowGroup("camera");
        this.shareViewModel = shareViewModel;
        this.lifecycleOwner = lifecycleOwner;
        setBackgroundColor(0xffffffff);
        mTitleBar.setTitle(ResourceUtil.getString(R.string.sk_add_tag));
        mTitleBar.setLeftIcon(ResourceUtil.getDrawable("back.svg"));
        LayoutInflater.from(getContext()).inflate(R.layout.camera_share_export_tag_window, mLinearLayout, true);
        selectTagFlow = findViewById(R.id.select_tag_view);
        selectTagFlow.setStackFromBottom(false);
        recommendTagFlow = findViewById(R.id.recommend_tag_view);
        recommendTagFlow.setStackFromBottom(false);
        myTagFlow = findViewById(R.id.my_tag_view);
        myTagFlow.setStackFromBottom(false);
        recommendTagContainer = findViewById(R.id.recommend_tag_container);
        myTagContainer = findViewById(R.id.my_tag_container);
        finishButton = findViewById(R.id.finish_btn);
        // Must run after finishButton is looked up, because it sets that button's background.
        onThemeChanged();
        refreshTags();
        // The emitted list is ignored; every list is read again from the view model.
        shareViewModel.getTagItems().observe(lifecycleOwner, tagItems -> {
            refreshTags();
        });
        finishButton.setOnClickListener(this);
    }

    private void refreshTags() {
        ShareExportViewModel viewModel = shareViewModel;
        // Copying lets the create-tag button be appended without changing the view model's list; a
        // null value makes the ArrayList constructor throw NullPointerException.
        ArrayList<TagItem> tags = new ArrayList<>(viewModel.getTagItems().getValue());
        TagItem adNewTag = new TagItem();
        adNewTag.text = ResourceUtil.getString(R.string.sk_create_tag);
        adNewTag.selected = false;
        adNewTag.addButton = true;
        tags.add(adNewTag);
        // The select flow gets a new adapter on each refresh because its copy is rebuilt, while
        // the other two flows keep their first adapter.
        selectTagFlow.setAdapter(new TagFlowAdapter(tags, viewModel, 1));
        List<TagItem> customTags = viewModel.getCustomTags().getValue();
        if (customTags != null && !customTags.isEmpty()) {
            recommendTagContainer.setVisibility(VISIBLE);
            // An existing adapter keeps the list object it was built with and is only notified, so
            // changes show only if they are made inside that same list.
            if (recommendTagFlow.getAdapter() == null) {
                recommendTagFlow.setAdapter(new TagFlowAdapter(customTags, viewModel, 2));
            } else {
                recommendTagFlow.getAdapter().notifyDataChanged();
            }
        } else {
            // The whole container is hidden when there are no custom tags.
            recommendTagContainer.setVisibility(GONE);
        }
        List<TagItem> historyTags = viewModel.getHistoryTags().getValue();
        if (historyTags != null && !historyTags.isEmpty()) {
            myTagContainer.setVisibility(VISIBLE);
            if (myTagFlow.getAdapter() == null) {
                myTagFlow.setAdapter(new TagFlowAdapter(historyTags, viewModel, 3));
            } else {
                myTagFlow.getAdapter().notifyDataChanged();
            }
        } else {
            myTagContainer.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks from other views are ignored, and nothing happens while no UI callbacks are
        // attached.
        if (v == finishButton && getUICallbacks() != null) {
            getUICallbacks().onWindowExitEvent(true);
        }
    }

    @Override
    public void onClickLeft(TitleBar titleBar, View view, TitleBar.LeftItem leftItem) {
        // Same exit as the finish button, with the same true argument.
        if (getUICallbacks() != null) {
            getUICallbacks().onWindowExitEvent(true);
        }
    }

    @Override
    public void onClickRight(TitleBar titleBar, View view, TitleBar.RightItem rightItem) {

    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // The background is rebuilt on each theme change, with a 12 dp corner and a fixed ARGB
        // color that does not depend on the theme.
        finishButton.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(12), 0xFF0D53FF));
    }
}
